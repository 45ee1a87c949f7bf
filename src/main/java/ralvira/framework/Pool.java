/*
 * newObject returns the most recently freed object, or a new one from the factory when none is
 * free; free keeps at most maxSize objects and drops the rest. A reused object keeps its old
 * fields, and nothing here is synchronized, so AndroidInput locks around it.
 */
package ralvira.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to maxSize freed objects for reuse, so that events are not allocated every frame.
 */
public class Pool<T> {
	public interface PoolObjectFactory<T> {
		public T createObject();
	}

	private final List<T> freeObjects;
	private final PoolObjectFactory<T> factory;
	private final int maxSize;

	public Pool(PoolObjectFactory<T> factory, int maxSize) {
		this.factory = factory;
		this.maxSize = maxSize;
		this.freeObjects = new ArrayList<T>(maxSize);
	}

	public T newObject() {
		if (freeObjects.size() == 0)
			return factory.createObject();
		return freeObjects.remove(freeObjects.size() - 1);
	}

	public void free(T object) {
		if (freeObjects.size() < maxSize)
			freeObjects.add(object);
	}
}
