package wxsh.cardmanager.util;

/**
 * Same checks as StringUtils, under the name part of the code imports.
 */
public class StringUtil extends StringUtils {
}
