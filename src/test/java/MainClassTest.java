/*
 * Runs MainClass in a child JVM against a temporary folder of input files and checks its exit
 * code, printed output and the PNG it writes. Each test writes source and parents files, calls
 * run, then inspects the folder. The image is named after the folder, then an underscore, the node
 * count and _out.png. run keeps the child's merged output in mOutput and returns its exit code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts MainClass as its own process, since it calls System.exit. Needs a display.
 */
public class MainClassTest
{
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	private String mOutput;

	private int run(File folder) throws Exception
	{
		// The child uses the running JVM's java binary and classpath, so it loads the same
		// compiled classes as the test.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "MainClass",
				"output=" + folder.getPath(), "exit=true", "width=640", "height=480");
		// Merging stderr into stdout means one stream holds every message the child prints.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		// All output is read before waitFor, since waiting first could stall once the child fills
		// the pipe buffer.
		mOutput = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return process.waitFor();
	}

	private static void write(File folder, String name, String content) throws IOException
	{
		Files.write(new File(folder, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void exportsTwoStripes() throws Exception
	{
		File folder = mTemp.newFolder("sim");
		write(folder, "n.source", "1.0.0.1");
		write(folder, "s1.parents", "1.0.0.2 1.0.0.1\n1.0.0.3 1.0.0.1\n1.0.0.4 1.0.0.2");
		write(folder, "s2.parents", "1.0.0.3 1.0.0.1\n1.0.0.2 1.0.0.3");

		assertEquals(mOutput, 0, run(folder));
		assertTrue(mOutput, mOutput.contains("nodecount=4"));
		BufferedImage image = ImageIO.read(new File(folder, "sim_4_out.png"));
		assertEquals(640, image.getWidth());
		assertEquals(480, image.getHeight());
		// The image counts as drawn if any pixel differs from the top-left one, which is taken as
		// the background.
		boolean drawn = false;
		for (int x = 0; x < 640; x++)
			for (int y = 0; y < 480; y++)
				drawn |= image.getRGB(x, y) != image.getRGB(0, 0);
		assertTrue("blank image", drawn);
	}

	@Test
	public void readsTheFolderInNameOrder() throws Exception
	{
		File folder = mTemp.newFolder("order");
		write(folder, "a.parent", "1.0.0.2 1.0.0.1");
		write(folder, "b.parent", "1.0.0.3 1.0.0.1");
		write(folder, "n.sources", "1.0.0.1");
		write(folder, "z.parents", "1.0.0.4 1.0.0.2\n1.0.0.5 1.0.0.3");

		assertEquals(mOutput, 0, run(folder));
		// Masking with 0xFFFFFF below drops the alpha byte, so only the RGB colour is compared.
		BufferedImage image = ImageIO.read(new File(folder, "order_5_out.png"));
		// One stripe fills the image, so the source is drawn at the top centre.
		assertEquals(0xFF0000, image.getRGB(320, 4) & 0xFFFFFF);
	}

	@Test
	public void closesTheStripeOfAParentsFileWithABadLine() throws Exception
	{
		File folder = mTemp.newFolder("bad");
		write(folder, "a.source", "1.0.0.1");
		// The empty middle line is the bad line; the test still expects exit 0 and two stripes.
		write(folder, "b.parents", "1.0.0.2 1.0.0.1\n\n1.0.0.3 1.0.0.1");
		write(folder, "c.parents", "1.0.0.3 1.0.0.1");

		assertEquals(mOutput, 0, run(folder));
		// Two cells of 320 by 240, centred in 640 by 480 as in the 1024 by 768 grid case, start at
		// y = (480-240)/2 = 120, so the left cell's top centre is (160, 120).
		BufferedImage image = ImageIO.read(new File(folder, "bad_3_out.png"));
		// Two stripes side by side, so the source is drawn in the left one.
		assertEquals(0xFF0000, image.getRGB(160, 120) & 0xFFFFFF);
	}

	@Test
	public void exitsWith128WithoutNodesOrSource() throws Exception
	{
		File empty = mTemp.newFolder("empty");
		assertEquals(mOutput, 128, run(empty));
		// No image may be written when the run fails, so the empty folder stays empty.
		assertEquals(0, empty.listFiles().length);

		File noSource = mTemp.newFolder("nosource");
		write(noSource, "s1.parents", "1.0.0.2 1.0.0.1");
		assertEquals(mOutput, 128, run(noSource));
		// Only the input file remains, so no PNG was produced without a source.
		assertEquals(1, noSource.listFiles().length);
	}
}
