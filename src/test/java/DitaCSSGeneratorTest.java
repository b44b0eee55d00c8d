import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DitaCSSGeneratorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesUnclassedCopiesIntoANewFolder() throws Exception {
    File in = tmp.newFolder("in");
    Files.writeString(new File(in, "a.css").toPath(),
        "*[class~=\"topic/title\"] { x: 1 }\n*[class~=\"map/topicref\"], *[class~=\"topic/p\"] {}\n");
    Files.writeString(new File(in, "skip.txt").toPath(), "*[class~=\"topic/title\"]");
    File out = new File(tmp.getRoot(), "out/deep");

    DitaCSSGenerator.main(new String[] {in.getPath(), out.getPath()});

    String written = Files.readString(new File(out, "a.css").toPath(), StandardCharsets.UTF_8);
    assertTrue(written.startsWith("/* GENERATED FILE. DO NOT EDIT. */\n"));
    assertTrue(written.endsWith("\n\ntitle { x: 1 }\ntopicref, p {}\n"));
    assertFalse(new File(out, "skip.txt").exists());
  }

  /**
   * @return What the run prints, on its output and error streams.
   */
  private static String run(String... args) {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    System.setErr(System.out);
    try {
      DitaCSSGenerator.main(args);
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return buf.toString();
  }

  @Test
  public void wrongArgumentCountPrintsUsage() {
    assertEquals("Arguments:", run("only-one").split("\n")[0]);
  }

  @Test
  public void aMissingInputDirectoryIsReported() {
    assertTrue(run(new File(tmp.getRoot(), "none").getPath(), tmp.getRoot().getPath())
        .contains("Not an input directory"));
  }
}
