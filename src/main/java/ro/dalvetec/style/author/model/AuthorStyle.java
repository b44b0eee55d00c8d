package ro.dalvetec.style.author.model;

/**
 * A style of the author view, sent to an editor host.
 */
public interface AuthorStyle {
}
