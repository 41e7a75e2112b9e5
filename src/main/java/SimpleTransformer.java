/*
 * Maps each string to itself; a null input throws.
 */
import org.apache.commons.collections15.Transformer;

public class SimpleTransformer implements Transformer<String,String> {

	
	@Override
	public String transform(String s) {
		return s.toString();
	}
	
}
