/*
 * Opens bundled assets by path through the given AssetManager; a missing file throws IOException,
 * and the caller must close the stream.
 */
package ralvira.framework.impl;

import android.content.res.AssetManager;

import ralvira.framework.FileIO;

import java.io.IOException;
import java.io.InputStream;

public class AndroidFileIO implements FileIO {
	AssetManager assets;

	public AndroidFileIO(AssetManager assets) {
		this.assets = assets;
	}

	@Override
	public InputStream readAsset(String fileName) throws IOException {
		return assets.open(fileName);
	}
}
