package wxsh.cardmanager.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import wxsh.cardmanager.module.ModuleIconMapper;
import wxsh.cardmanager.ui.MainAddShopActivity;
import wxsh.cardmanager.ui.ShopActivity;

/**
 * Loads the module list off the main thread: the named asset file when the app ships one,
 * otherwise ModuleIconMapper's list in the same {"ErrorCode":0,"Data":{"Shopitem":[...]}} form.
 * The JSON goes to the shop page or the add-module page that started the load.
 */
public class ShopDataLoader extends AsyncTask<String, Void, String> {

	private final Activity activity;

	public ShopDataLoader(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			InputStream in = activity.getAssets().open(params[0]);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("Shopitem", ModuleIconMapper.getInstance().getAllItems());
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("ErrorCode", 0);
			result.put("Data", data);
			return new Gson().toJson(result);
		}
	}

	@Override
	protected void onPostExecute(String json) {
		if (activity instanceof ShopActivity) {
			((ShopActivity) activity).onShopDataLoaded(0, json);
		} else if (activity instanceof MainAddShopActivity) {
			((MainAddShopActivity) activity).parseShopData(0, json);
		}
	}
}
