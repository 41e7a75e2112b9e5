/*
 * Pairs a node id with its stripe graph; the getters return both, letting callers such as layout
 * tests tell stripes apart.
 */
import edu.uci.ics.jung.graph.Graph;

/**
 * A vertex of the composed graph: one node id of one stripe. Equality is identity, so the same
 * id in two stripes stays two vertices.
 */
public class MultiTreeVertex<V,E>
{
	private V mVertex;
	private Graph<V,E> mGraph;

	public MultiTreeVertex(V vertex, Graph<V,E> stripe)
	{
		mVertex = vertex;
		mGraph = stripe;
	}

	public V getVertex()
	{
		return mVertex;
	}

	public Graph<V,E> getGraph()
	{
		return mGraph;
	}
}
