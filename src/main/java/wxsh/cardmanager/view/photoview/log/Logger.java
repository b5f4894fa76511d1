/*
 * Logging abstraction with verbose, debug, info, warning and error levels, each taking a tag and
 * message and optionally a Throwable; every method returns an int, as android.util.Log's methods
 * do.
 */
package wxsh.cardmanager.view.photoview.log;

public interface Logger {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

}
