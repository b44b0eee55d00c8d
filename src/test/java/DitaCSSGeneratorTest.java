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

  @Test
  public void wrongArgumentCountPrintsUsage() {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      DitaCSSGenerator.main(new String[] {"only-one"});
    } finally {
      System.setOut(old);
    }
    assertEquals("Arguments:", buf.toString().split("\n")[0]);
  }
}
