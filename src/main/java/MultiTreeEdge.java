/*
 * Pairs an edge id with the stripe graph holding it; getGraph returns that stripe.
 */
import edu.uci.ics.jung.graph.Graph;

/**
 * An edge of the composed graph: one edge id of one stripe. Equality is identity.
 */
public class MultiTreeEdge<V,E>
{
	private E mEdge;
	private Graph<V,E> mGraph;

	public MultiTreeEdge(E edge, Graph<V,E> stripe)
	{
		mEdge = edge;
		mGraph = stripe;
	}

	public Graph<V,E> getGraph()
	{
		return mGraph;
	}
}
