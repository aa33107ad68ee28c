package com.evvinix.wallpaper.fragment.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.fragment.bean.CategoryBean;
import com.evvinix.wallpaper.fragment.bean.CommonBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads wallpaper pages and categories from the wallpaper server (R.string.server_url) off the main
 * thread. Types: 0 image, 1 video, 3 avatar; category 0 means every category of the type.
 */
public class CommonViewModel extends ViewModel {
	private static final String TAG = CommonViewModel.class.getSimpleName();

	private final MutableLiveData<List<CommonBean>> commonListData = new MutableLiveData<>();
	private final MutableLiveData<List<CategoryBean>> categoryListData = new MutableLiveData<>();
	/**
	 * One request at a time, so pages arrive in order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * The last page that arrived. A failed request leaves it, so the next call asks for the same page.
	 */
	private int page;

	public LiveData<List<CommonBean>> getCommonListData() {
		return commonListData;
	}

	public LiveData<List<CategoryBean>> getCategoryListData() {
		return categoryListData;
	}

	/**
	 * Posts the next page of the category and type as a new list, which the observers may change.
	 */
	public void loadData(int category, int type) {
		executor.execute(() -> {
			try {
				JSONArray array = get("list?category=" + category + "&type=" + type + "&page=" + (page + 1));
				List<CommonBean> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					list.add(new CommonBean(item.getString("url"), item.getString("thumbnail")));
				}
				page++;
				commonListData.postValue(list);
			} catch (IOException | JSONException e) {
				Log.e(TAG, "loadData failed", e);
			}
		});
	}

	public void loadCategoryList(int type) {
		executor.execute(() -> {
			try {
				JSONArray array = get("categories?type=" + type);
				List<CategoryBean> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					list.add(new CategoryBean(item.getInt("category"), item.getString("title"), item.getInt("type"), item.getString("url")));
				}
				categoryListData.postValue(list);
			} catch (IOException | JSONException e) {
				Log.e(TAG, "loadCategoryList failed", e);
			}
		});
	}

	private static JSONArray get(String path) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(MyApp.getInstance().getString(R.string.server_url) + path).openConnection();
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return new JSONArray(out.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	@Override
	protected void onCleared() {
		executor.shutdownNow();
	}
}
