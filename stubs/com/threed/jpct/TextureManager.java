/*
 * Stand-in for jPCT-AE's TextureManager (the engine is served by no registry here): one shared
 * table of textures by name and number. A name can be added only once until flush().
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextureManager {
	public static final int TEXTURE_NOTFOUND = -1;

	private static final TextureManager instance = new TextureManager();

	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	private final List<Texture> textures = new ArrayList<Texture>();

	public static TextureManager getInstance() {
		return instance;
	}

	public synchronized void addTexture(String name, Texture t) {
		if (ids.containsKey(name)) {
			throw new RuntimeException("A texture with the name '" + name + "' has been declared twice");
		}
		ids.put(name, textures.size());
		textures.add(t);
	}

	public synchronized void replaceTexture(String name, Texture t) {
		Integer id = ids.get(name);
		if (id == null) {
			addTexture(name, t);
		} else {
			textures.set(id, t);
		}
	}

	public synchronized Texture getTexture(String name) {
		Integer id = ids.get(name);
		return id == null ? null : textures.get(id);
	}

	public synchronized int getTextureID(String name) {
		Integer id = ids.get(name);
		return id == null ? TEXTURE_NOTFOUND : id;
	}

	public synchronized void flush() {
		ids.clear();
		textures.clear();
	}

	public void compress() {
	}
}
