package yc.assets;

import java.io.IOException;
import java.io.InputStream;

import com.yc.framework.core.PluginLoader;

public final class AssetStreams {

	/**
	 * Returns null when the plugin throws IOException, so callers must check for null.
	 */
	public static InputStream openStream(String resourcePath) {
	    InputStream stream = null;
	    try {
	        
	        stream =  PluginLoader.plugin.openStream(resourcePath);
	       
	    } catch (IOException e) {
				
				e.printStackTrace();	
			}
		
	    return stream;
	}
}
