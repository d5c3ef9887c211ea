/*
 * Owns one java.util.Timer and schedules repeating fixed-delay tasks on that timer's single
 * background thread.
 */
package com.torvivex.client.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告轮播的计时器
 */
public class Tm {
	private Timer timer = new Timer();

	public Timer getTimer() {
		return timer;
	}

	public void schedule(TimerTask task, long delay, long period) {
		timer.schedule(task, delay, period);
	}
}
