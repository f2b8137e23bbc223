/*
 * Groups int-coded enums for server response status, message-channel file mode, download mode and
 * file type. Each constant stores its code in a final field returned by getValue. The mode and
 * file-type enums take their codes from the private static final ints at the bottom, which are
 * compile-time constants and so can be used before their declarations.
 */
package com.syvafen.znj.logic.global;

public class EnumCanstant {
	/**
	 * The code is the number in each constant's name: 1000 is success, 1001 to 1012 come from the
	 * server, and 1101 to 1103 are local network or unknown errors. For example
	 * failed1005.getValue() returns 1005.
	 */
	public enum ResponseStatus {
		/************************************** 返回结果 *************************************/
		// 请求成功
		success1000(1000),
		// 服务器失败
		failed1001(1001),
		// 请求方式错误
		failed1002(1002),
		// 请求参数错误
		failed1003(1003),
		// Appkey无效
		failed1004(1004),
		// 会话超时,请重新登录
		failed1005(1005),
		// 请求地址错误,请检查
		failed1006(1006),
		// 用户不存在
		failed1007(1007),
		// 用户名和密码错误
		failed1008(1008),
		// 用户名已经存在
		failed1009(1009),
		// 未授权操作
		failed1010(1010),
		// 请求返回为空
		failed1011(1011),
		// 用户被锁定，请联系管理员
		failed1012(1012),
		// 没有网络
		failed1101(1101),
		// 网络超时
		failed1102(1102),
		// 未知错误
		failed1103(1103);
		private final int value; 
		/**
		 * No reverse lookup is defined; turning a code back into a constant means scanning
		 * values().
		 */
		public int getValue() {
			return value;
		}
		private ResponseStatus(int value) {
			this.value = value;
		}
	}

	/**
	 * msgNormal, msgPrivacy and msgPublic map to 1, 2 and 3.
	 */
	public enum MsgFileMode {
		// 普通
		msgNormal(MSG_FILE_MODE_NORMAL),
		// 隐私模式
		msgPrivacy(MSG_FILE_MODE_PRIVACY),
		// 公开模式
		msgPublic(MSG_FILE_MODE_PUBLIC);
		private final int value;

		public int getValue() {
			return value;
		}

		private MsgFileMode(int value) {
			this.value = value;
		}
	}

	/**
	 * msgModeType maps to 1 and otherModeType to 2.
	 */
	public enum DownloadModeType {
		/**
		 * 消息通道文件
		 */
		msgModeType(DOWNLOAD_MSG_FILE_MODE_TYPE),
		/**
		 * 除消息通道文件
		 */
		otherModeType(DOWNLOAD_OTHER_FILE_MODE_TYPE);
		private final int value;

		public int getValue() {
			return value;
		}

		private DownloadModeType(int value) {
			this.value = value;
		}
	}

	/**
	 * picture, voice and video map to 1, 2 and 3; picAndVoice maps to 4 and picAndVideo to 5. The
	 * combined codes are separate values, not sums of the single ones.
	 */
	public enum FileType {
		picture(FILE_TYPE_PIC),
		voice(FILE_TYPE_VOICE),
		video(FILE_TYPE_VIDEO),
		picAndVoice(FILE_TYPE_PIC_VOICE),
		picAndVideo(FILE_TYPE_PIC_VEDIO);
		private final int value;

		public int getValue() {
			return value;
		}

		private FileType(int value) {
			this.value = value;
		}
	}

	/**
	 * 消息通道文件状态:普通
	 */
	private static final int MSG_FILE_MODE_NORMAL = 1;
	/**
	 * 消息通道文件状态:隐私模式
	 */
	private static final int MSG_FILE_MODE_PRIVACY = 2;
	/**
	 * 消息通道文件状态:公开模式
	 */
	private static final int MSG_FILE_MODE_PUBLIC = 3;
	
	/**
	 *  下载消息通道文件
	 */
	private static final int DOWNLOAD_MSG_FILE_MODE_TYPE = 1;
	/**
	 *  下载除了消息通道文件
	 */
	private static final int DOWNLOAD_OTHER_FILE_MODE_TYPE = 2;
	
	/**
	 *  图片
	 */
	private static final int FILE_TYPE_PIC = 1;
	/**
	 *  声音
	 */
	private static final int FILE_TYPE_VOICE = 2;
	/**
	 *  视频
	 */
	private static final int FILE_TYPE_VIDEO = 3;
	/**
	 *  既有图片 也有声音
	 */
	private static final int FILE_TYPE_PIC_VOICE = 4;
	/**
	 *  即有图片 也有视频
	 */
	private static final int FILE_TYPE_PIC_VEDIO = 5;

}
