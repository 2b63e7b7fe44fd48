package com.dreamcortex.PathFindingSystem;

import android.content.Context;
import android.util.Log;

import org.cocos2d.types.CGPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/** A floor grid of unit cells read from a text asset ('#' blocked, anything else free; row 0 at the top). */
public class PathMap {
	/**
	 * Rows may differ in length; a cell past the end of a short row counts as blocked, and
	 * findPath uses the longest row as the width.
	 */
	private final List<String> rows = new ArrayList<>();

	public PathMap(Context context, String assetPath) {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open(assetPath)))) {
			for (String line; (line = r.readLine()) != null; )
				rows.add(line);
		} catch (IOException e) {
			Log.w("PathMap", "no map " + assetPath + ": " + e);
		}
	}

	/** Cells outside the grid count as blocked. */
	public boolean isBlocked(int ux, int uy) {
		return uy < 0 || uy >= rows.size() || ux < 0 || ux >= rows.get(uy).length() || rows.get(uy).charAt(ux) == '#';
	}

	/**
	 * A* over the 8 neighbours (no corner cutting), from the cell of fromUnit to the cell of toUnit, which may
	 * themselves be blocked. Gives the centres of the cells after the first, the last replaced by toUnit; just
	 * toUnit when there is no map or no way.
	 */
	public List<CGPoint> findPath(CGPoint fromUnit, CGPoint toUnit) {
		List<CGPoint> path = new ArrayList<>();
		// floor rather than a cast, so -0.5 gives cell -1 (outside) instead of truncating to cell
		// 0.
		int sx = (int) Math.floor(fromUnit.x), sy = (int) Math.floor(fromUnit.y);
		int gx = (int) Math.floor(toUnit.x), gy = (int) Math.floor(toUnit.y);
		int w = 0;
		for (String row : rows)
			w = Math.max(w, row.length());
		int h = rows.size();
		if (inside(sx, sy, w, h) && inside(gx, gy, w, h)) {
			float[] cost = new float[w * h];
			int[] from = new int[w * h];
			Arrays.fill(cost, Float.MAX_VALUE);
			// Cells are numbered row by row: with w = 10, cell (3, 2) is 23.
			int start = sy * w + sx, goal = gy * w + gx;
			cost[start] = 0;
			PriorityQueue<float[]> open = new PriorityQueue<float[]>(new Comparator<float[]>() {
				@Override
				public int compare(float[] a, float[] b) {
					return Float.compare(a[0], b[0]);
				}
			});
			open.add(new float[] {0, start});
			while (!open.isEmpty()) {
				// A cell can be queued more than once. A later, worse entry expands it again from
				// cost[c], the best known cost, so that improves nothing.
				int c = (int) open.poll()[1];
				if (c == goal)
					break;
				int cx = c % w, cy = c / w;
				for (int dx = -1; dx <= 1; dx++) {
					for (int dy = -1; dy <= 1; dy++) {
						int nx = cx + dx, ny = cy + dy, n = ny * w + nx;
						// The goal cell is let in even when blocked. A diagonal step needs both
						// side cells free, so a path never cuts a corner.
						if ((dx == 0 && dy == 0) || !inside(nx, ny, w, h) || (n != goal && isBlocked(nx, ny))
								|| (dx != 0 && dy != 0 && (isBlocked(cx + dx, cy) || isBlocked(cx, cy + dy)))) continue;
						float nc = cost[c] + (dx != 0 && dy != 0 ? 1.4142f : 1f);
						if (nc < cost[n]) {
							cost[n] = nc;
							from[n] = c;
							int ddx = Math.abs(gx - nx), ddy = Math.abs(gy - ny);
							// Octile distance to the goal: for ddx = 3, ddy = 1 it is 3 + 0.4142 =
							// 3.4142, the same as 2 straight steps and 1 diagonal.
							open.add(new float[] {nc + Math.max(ddx, ddy) + 0.4142f * Math.min(ddx, ddy), n});
						}
					}
				}
			}
			// The walk starts after the goal and stops before the start, so neither cell is added;
			// toUnit stands for the goal below.
			if (goal != start && cost[goal] < Float.MAX_VALUE) {
				for (int c = from[goal]; c != start; c = from[c])
					path.add(CGPoint.make(c % w + 0.5f, c / w + 0.5f));
				Collections.reverse(path);
			}
		}
		path.add(toUnit);
		return path;
	}

	private static boolean inside(int x, int y, int w, int h) {
		return x >= 0 && y >= 0 && x < w && y < h;
	}
}
