/*
 * Checks BasicLayout's grid arithmetic and where TreeLayout places each stripe's nodes in a 600 by
 * 600 area. The layout helper sets the stripes and source id 1 directly. Tests then call
 * calculate, or initialize and later reset, and read positions back through transform. find
 * locates a composed vertex by stripe and node id, returning null once it is gone.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.visualization.layout.PersistentLayout.Point;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.AbstractMap.SimpleEntry;
import java.util.LinkedList;

import org.junit.Test;

public class TreeLayoutTest
{
	private static MultiTreeVertex<Integer,Integer> find(TreeLayout layout, DelegateForest<Integer,Integer> stripe, int node)
	{
		// The stripe is compared by reference and the node by value, since the same id may appear
		// in several stripes.
		for (MultiTreeVertex<Integer,Integer> v : layout.getGraph().getVertices())
			if(v.getGraph() == stripe && v.getVertex() == node)
				return v;
		return null;
	}

	private static void assertAt(TreeLayout layout, DelegateForest<Integer,Integer> stripe, int node, double x, double y)
	{
		// Point2D equality is exact, so expected coordinates must match bit for bit.
		assertEquals(new Point2D.Double(x, y), layout.transform(find(layout, stripe, node)));
	}

	@SafeVarargs
	private static TreeLayout layout(DelegateForest<Integer,Integer>... stripes)
	{
		TreeLayout layout = new TreeLayout();
		layout.mStripes = stripes;
		layout.sourceID = 1;
		layout.setSize(new Dimension(600, 600));
		return layout;
	}

	@Test
	public void gridRules()
	{
		assertArrayEquals(new int[]{3,3,3}, BasicLayout.getSquareLayout(5));

		int[] rows = {1,1};
		// Here the last row grows from 1 to 3, so the rows hold 4 cells in all.
		BasicLayout.ensureCorrectLayout(rows, 4);
		assertArrayEquals(new int[]{1,3}, rows);

		// Expected: two cells of 512 by 384 in one row, centred vertically at (768-384)/2 = 192.
		LinkedList<SimpleEntry<Point,Dimension>> cells = BasicLayout.calculateLayout(new int[]{2}, new Dimension(1024, 768), 0);
		assertEquals(2, cells.size());
		assertEquals(0, cells.get(0).getKey().x, 0);
		assertEquals(192, cells.get(0).getKey().y, 0);
		assertEquals(512, cells.get(1).getKey().x, 0);
		assertEquals(192, cells.get(1).getKey().y, 0);
		assertEquals(new Dimension(512, 384), cells.get(1).getValue());
	}

	@Test
	public void laysOutMainTreeThenOtherTreesBelow()
	{
		DelegateForest<Integer,Integer> stripe = new DelegateForest<Integer,Integer>();
		stripe.addVertex(1);
		stripe.addEdge(1, 1, 2);
		stripe.addEdge(2, 1, 3);
		stripe.addVertex(10);
		stripe.addEdge(3, 10, 11);
		TreeLayout layout = layout(stripe);
		layout.calculate();

		// Four rows of 150: the main tree's two, then the other tree's two.
		assertAt(layout, stripe, 1, 300, 0);
		// Children 2 and 3 split the width at 600/4 = 150 and 3*150 = 450, while lone nodes sit at
		// the centre, 300.
		assertAt(layout, stripe, 2, 150, 150);
		assertAt(layout, stripe, 3, 450, 150);
		assertAt(layout, stripe, 10, 300, 300);
		assertAt(layout, stripe, 11, 300, 450);
		// Only the three stripe edges appear in the composed graph, and nothing joins the two
		// trees.
		assertEquals(3, layout.getGraph().getEdgeCount());
	}

	@Test
	public void usesTheGridThatIsSet()
	{
		DelegateForest<Integer,Integer> first = new DelegateForest<Integer,Integer>();
		first.addVertex(1);
		DelegateForest<Integer,Integer> second = new DelegateForest<Integer,Integer>();
		second.addVertex(1);
		TreeLayout layout = layout(first, second);
		// Two rows of one cell each give 600 by 300 cells, so the second stripe's root starts at y
		// = 300.
		layout.setStripeLayout(new int[]{1,1});
		layout.calculate();

		assertAt(layout, first, 1, 300, 0);
		assertAt(layout, second, 1, 300, 300);
	}

	@Test
	public void resetDropsWhatTheStripeLost()
	{
		DelegateForest<Integer,Integer> stripe = new DelegateForest<Integer,Integer>();
		stripe.addVertex(1);
		stripe.addEdge(1, 1, 2);
		stripe.addEdge(2, 1, 3);
		stripe.addEdge(3, 2, 4);
		TreeLayout layout = layout(stripe);
		layout.initialize();

		stripe.removeVertex(3);
		// 4 moves from under 2 to under 1.
		stripe.removeEdge(3);
		stripe.addEdge(4, 1, 4);
		// After this reset the composed graph holds 1, 2 and 4 joined by two edges. With two
		// levels, each row is 600/2 = 300 high, and 4, now the second child of 1, lands at x =
		// 450.
		layout.reset();

		assertEquals(null, find(layout, stripe, 3));
		assertEquals(3, layout.getGraph().getVertexCount());
		assertEquals(2, layout.getGraph().getEdgeCount());
		assertAt(layout, stripe, 4, 450, 300);

		stripe.removeVertex(1);
		// Removing the root is expected to leave nothing in the composed graph after reset.
		layout.reset();
		assertTrue(layout.getGraph().getVertices().isEmpty());
	}
}
