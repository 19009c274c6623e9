package cn.solrelin.checkversion.util;

/**
 * 常量类
 * 
 */
public class Constant {
	// 正常状态
	public final static int STATUS_NO_UPDATE = 0;
	// 有更新
	public final static int STATUS_UPDATE = 1;
	// 有推广
	public final static int STATUS_PROMOTION = 2;
	// 有警告
	public final static int STATUS_WARNING = 3;
	// 必须更新
	public final static int STATUS_MUST_UPDATE = 4;
	// 信息
	public final static int STATUS_COMMONT = 5;
	// 全屏
	public final static int PROMOTION_FILL = 1;
	// 中心
	public final static int PROMOTION_DEFAULT = 2;
	// 顶部向下
	public final static int PROMOTION_TOP_DOWN = 3;
	// 底部向上
	public final static int PROMOTION_BOTTOM_UP = 4;
	// 换上
	public final static int PROMOTION_CHANGE_TOP = 5;
	// 换下
	public final static int PROMOTION_CHANGE_BOTTOM = 6;
	// 中心到下
	public final static int PROMOTION_CENTER_TO_BOTTOM = 7;
	// 浮窗模式
	public final static int PROMOTION_FLOAT = 8;

}
