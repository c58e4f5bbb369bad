package com.galsavio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import ghjserver.BureauServer;

/**
 * 测试共用：进程内启动服务器替身（Url 读取 ghj.server 之前），等待应答回到主线程
 */
public abstract class AppTestCase {

	private static BureauServer server;

	static {
		server();
	}

	public static synchronized BureauServer server() {
		if (server == null) {
			server = BureauServer.start(0);
			System.setProperty("ghj.server", server.baseUrl());
		}
		return server;
	}

	/** 空转主线程消息队列，直到条件成立（最多 15 秒） */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}
}
