/*
 * Stand-in for the TUTK IOTC camera SDK (com.tutk.IOTC), which no registry serves:
 * the IO control types the app sends and the byte layouts of their messages.
 */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

	/** pan/tilt command */
	public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;
	public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 0x032A;

	public static class SMsgAVIoctrlPtzCmd {
		/**
		 * [0] control (direction, 0 stop); [1] speed; [2] point; [3] limit; [4] aux;
		 * [5] channel; [6..7] reserved.
		 */
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit,
				byte aux, byte channel) {
			byte[] nContent = new byte[8];
			nContent[0] = control;
			nContent[1] = speed;
			nContent[2] = point;
			nContent[3] = limit;
			nContent[4] = aux;
			nContent[5] = channel;
			return nContent;
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		/** [0..3] channel 0, int little endian; [4..7] reserved. */
		public static byte[] parseContent() {
			return new byte[8];
		}
	}
}
