package wxsh.cardmanager.util.file;

import wxsh.cardmanager.util.FileUtil;

/**
 * FileUtil under the package BaseApplication imports.
 */
public class FileUtils {

	public static void writeFile(String path, String content) {
		FileUtil.writeFile(path, content);
	}
}
