/*
 * Stand-in for the TUTK IOTC camera SDK (com.tutk.IOTC), which no registry serves:
 * the IO control types the app sends and the byte layouts of their messages.
 */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

	/** pan/tilt command; the callers send it as the literal 4097 */
	public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;
	public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 0x032A;

	public static class SMsgAVIoctrlPtzCmd {
		/**
		 * [0..3] channel, int little endian; [4] control (direction, 0 stop);
		 * [5] speed; [6] point; [7] limit; [8] aux.
		 */
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit,
				byte aux, byte channel) {
			byte[] nContent = new byte[9];
			nContent[0] = channel;
			nContent[1] = (byte) (channel >> 8);
			nContent[2] = (byte) (channel >> 16);
			nContent[3] = (byte) (channel >> 24);
			nContent[4] = control;
			nContent[5] = speed;
			nContent[6] = point;
			nContent[7] = limit;
			nContent[8] = aux;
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
