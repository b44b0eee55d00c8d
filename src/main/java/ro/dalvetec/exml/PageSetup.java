package ro.dalvetec.exml;

/**
 * The page format the editors print with.
 */
public class PageSetup {
}
