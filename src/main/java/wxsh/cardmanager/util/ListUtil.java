package wxsh.cardmanager.util;

import java.util.Collection;

/**
 * Same check as CollectionUtil, under the name part of the code (Kotlin too) imports.
 */
public class ListUtil {

	public static boolean isEmpty(Collection<?> list) {
		return CollectionUtil.isEmpty(list);
	}
}
