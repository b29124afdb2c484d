package com.gardenor.util.collection;

import java.util.Collection;

public class CollectionUtils {
	/**
	 * @return true when the collection is null or holds no element
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
