/*
 * Labels each vertex with the name stored in conv for its integer, or that integer followed by NOT
 * FOUND.
 */
import java.util.HashMap;

import org.apache.commons.collections15.Transformer;

public class NodeNumerationTransformer implements Transformer<MultiTreeVertex<Integer,Integer>,String> {

	public HashMap<Integer,String> conv = new HashMap<Integer,String>(); 
	
	@Override
	public String transform(MultiTreeVertex<Integer,Integer> v) {
		if(conv.containsKey(v.getVertex()))
		{
			return conv.get(v.getVertex());
		}
        return v.getVertex().toString()+" NOT FOUND";
	}
}
