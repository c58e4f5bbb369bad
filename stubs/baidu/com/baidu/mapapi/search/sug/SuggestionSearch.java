// Stand-in for Baidu search SDK's SuggestionSearch: answers, on the main looper, from the place list that system property ghj.places names (default stubs/baidu/places.txt under the working directory).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		if (option.keyword != null && option.keyword.length() > 0) {
			for (SuggestionResult.SuggestionInfo info : readPlaces()) {
				if (info.key.contains(option.keyword)
						&& (option.city == null || info.city.contains(option.city))) {
					found.add(info);
				}
			}
		}
		final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** One place a line: name,city,district,latitude,longitude; lines starting with # are skipped. */
	private static List<SuggestionResult.SuggestionInfo> readPlaces() {
		List<SuggestionResult.SuggestionInfo> places = new ArrayList<SuggestionResult.SuggestionInfo>();
		String path = System.getProperty("ghj.places", "stubs/baidu/places.txt");
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.w("SuggestionSearch", "no place list at " + path);
			return places;
		}
		for (String line : lines) {
			String[] parts = line.trim().split(",");
			if (line.trim().startsWith("#") || parts.length < 5) {
				continue;
			}
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = parts[0].trim();
			info.city = parts[1].trim();
			info.district = parts[2].trim();
			info.pt = new LatLng(Double.parseDouble(parts[3].trim()), Double.parseDouble(parts[4].trim()));
			places.add(info);
		}
		return places;
	}
}
