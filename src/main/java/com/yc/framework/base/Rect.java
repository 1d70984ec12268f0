package com.yc.framework.base;

/**
 * 矩形的类
 */
public final class Rect
{
	/**
	 * 取出left值
	 */
	public int left;
	/**
	 * 取出top值
	 */
	public int top;
	/**
	 * 取出right值
	 */
	public int right;
	/**
	 * 取出bottom值
	 */
	public int bottom;

	/**
	 * 比较两个矩形是否相等
	 * 
	 * @param r 矩形
	 */
	@Override
	public final boolean equals(Object r)
	{
		// The cast runs before the null test, so a non-Rect argument throws ClassCastException,
		// while null returns false.
		Rect rect = (Rect) r;
		// Coordinates are compared as stored, with no ordering of corners. Swapped left and right
		// make an unequal Rect.
		return (rect != null && left == rect.left && top == rect.top
				&& right == rect.right && bottom == rect.bottom);
	}

	/**
	 * 以带括号的方式打印Rect(left, top - right, bottom).
	 */
	@Override
	public final String toString()
	{
		// Left 1, top 2, right 3, bottom 4 prints as "Rect(1, 2 - 3, 4)".
		StringBuilder sb = new StringBuilder(32);
		sb.append("Rect(").append(left).append(", ").append(top).append(" - ")
				.append(right).append(", ").append(bottom).append(")");
		return sb.toString();
	}

}
