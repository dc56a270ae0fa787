/*
 * Keeps an in-memory list of camera settings decoded from a packed byte buffer, and encodes single
 * cameras back into fixed 72-byte records. refreshCameraData replaces all state from a buffer
 * whose first byte is the record count. The getters, delete, update and insert then work by list
 * position. Two structures are kept in step: mCameraIndex holds each camera's index byte in list
 * order, and mCameraInfoDataMap maps that index to its decoded fields, so each by-position method
 * first turns a position into an index and then looks it up in the map. Ports travel as two
 * little-endian bytes through shortToByteArray and byte2short.
 */
package com.bratetor.data;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class CameraData {

    /**
     * Decoded fields of one camera record, filled by refreshCameraData, updateCameraInfo or
     * insertCameraInfo.
     */
    public class CameraInfoData {
        int mChannel;
        String mDevRemoteId;
        int mIndex;
        String mIp;
        String mName;
        String mPassword;
        /**
         * Held as a signed short, so a port above 32767 is stored as a negative value with the
         * same two bytes.
         */
        short mPort;
        int mCameraType;
    }
    @SuppressLint({"UseSparseArrays"})
    private HashMap<Integer, CameraInfoData> mCameraInfoDataMap = new HashMap<Integer, CameraInfoData>();
    /**
     * Camera indexes in list order; a position argument elsewhere is an offset into this list.
     */
    private ArrayList<Integer> mCameraIndex = new ArrayList<Integer>();
    /**
     * Bytes per camera record; the fields end at offset 69, so the last two bytes of each record
     * are not read or written.
     */
    private int mCameraUnitDataLen = 72;
    /**
     * Upper bound used by getNewCameraIndex: indexes run from 0 to 31.
     */
    private int mMaxCameraCount = 32;

    public void InitSQLHelper(Context context) {

    }

    /**
     * 更新摄像机的数据
     * 
     * @param cameraInfoParam 第一个字节为摄像机数量，其后为每台摄像机的参数
     */
    public void refreshCameraData(byte[] cameraInfoParam) {
        // Both are cleared first, so a refresh fully replaces earlier state, including cameras
        // added with insertCameraInfo.
        mCameraInfoDataMap.clear();
        mCameraIndex.clear();
        // The count is a signed byte, so a count byte of 0x80 or more gives a negative Size and
        // the loop below does not run; an empty array gives 0.
        int Size = cameraInfoParam.length > 0 ? cameraInfoParam[0] : 0;
        // Caps the count to whole records present, e.g. a 145-byte array gives 144 / 72 = 2; an
        // empty array gives -1 / 72 = 0 in integer division.
        int nMaxSize = (cameraInfoParam.length - 1) / mCameraUnitDataLen;
        if (Size > nMaxSize) {
            Size = nMaxSize;
        }
        if (Size != -1) {
            for (int i = 0; i < Size; i++) {
                CameraInfoData nCameraInfoData = new CameraInfoData();

                // Record i starts at 72 * i + 1, after the count byte; its first byte is the
                // camera index, read as a signed value.
                nCameraInfoData.mIndex = cameraInfoParam[mCameraUnitDataLen * i
                        + 0 + 1];
                int nUnitDevNameByteLen = 0;
                String nCameraName = null;
                int j;
                // The name field is 22 bytes at record offset 1; its length is the position of the
                // first zero byte.
                for (j = 0; j < 22; j++) {
                    if (cameraInfoParam[mCameraUnitDataLen * i + 0 + 1 + 1 + j] == 0) {
                        nUnitDevNameByteLen = j;
                        break;
                    }
                }
                // If the first name byte is zero, or no zero occurs in the 22 bytes, the length
                // stays 0 and the name is left null.
                if (nUnitDevNameByteLen != 0) {
                    byte nUnitDevNameByte[] = new byte[nUnitDevNameByteLen];
                    System.arraycopy(cameraInfoParam, mCameraUnitDataLen * i+0 + 1 + 1,
                            nUnitDevNameByte, 0, nUnitDevNameByteLen);
                    try {
                        nCameraName = new String(nUnitDevNameByte, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                nCameraInfoData.mName = nCameraName;
                String nCameraIp = null;
                int nUnitDevIpByteLen = 0;
                // The IP text starts at record offset 23 and is scanned for a zero over 22 bytes,
                // with the same null rule as the name.
                for (j = 0; j < 22; j++) {
                    if (cameraInfoParam[mCameraUnitDataLen * i + 0 + 1 + 1 + 22+ j] == 0) {
                        nUnitDevIpByteLen = j;
                        break;
                    }
                }
                if (nUnitDevIpByteLen != 0) {
                    byte nUnitDevIpByte[] = new byte[nUnitDevIpByteLen];
                    System.arraycopy(cameraInfoParam, mCameraUnitDataLen * i+0 + 1 + 1 + 22,
                            nUnitDevIpByte, 0, nUnitDevIpByteLen);
                    try {
                        nCameraIp = new String(nUnitDevIpByte, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                nCameraInfoData.mIp = nCameraIp;
                // The password is six fixed bytes at record offset 39; trim drops the zero padding
                // because String.trim removes characters at or below a space.
                byte[] nPwd = new byte[6];
                for (j = 0; j < 6; j++) {
                    nPwd[j] = cameraInfoParam[mCameraUnitDataLen * i + 0 + 1 + 1 + 22
                            + 16 + j];
                }
                try {
                    nCameraInfoData.mPassword = (new String(nPwd, "UTF-8")).trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Channel is at record offset 45 and type at offset 46, both taken as signed byte
                // values.
                nCameraInfoData.mChannel = (int) cameraInfoParam[mCameraUnitDataLen
                        * i + 0 + 1 + 1 + 22 + 16 + 6];
                nCameraInfoData.mCameraType = (int) cameraInfoParam[mCameraUnitDataLen
                                                               * i + 0 + 1 + 1 + 22 + 16 + 6+1];
                // Port bytes sit at record offsets 48 and 49, low byte first; offset 47 is not
                // read.
                byte[] nBytePort = new byte[2];
                nBytePort[0] = cameraInfoParam[mCameraUnitDataLen * i + 0 + 1 + 1
                        + 22 + 16 + 6 +1 + 2];
                nBytePort[1] = cameraInfoParam[mCameraUnitDataLen * i + 0 + 1 + 1
                        + 22 + 16 + 6 + 1 + 2 + 1];
                short nShortPort = (short) byte2short(nBytePort);
                nCameraInfoData.mPort = nShortPort;
                // Remote id is 20 bytes at record offset 50, decoded with the platform default
                // charset and trimmed of padding.
                nCameraInfoData.mDevRemoteId = (new String(cameraInfoParam, mCameraUnitDataLen * i+0 + 1 + 1 + 22
                        + 16 + 6 + 1 + 2 + 1 + 1, 20)).trim();

                // A repeated index replaces the earlier map entry, but the list still gains a
                // second copy of that index.
                mCameraInfoDataMap.put(nCameraInfoData.mIndex, nCameraInfoData);
                mCameraIndex.add(nCameraInfoData.mIndex);
            }
        }
    }

    /**
     * Builds one 72-byte record for the camera at this position, using the parser's layout without
     * the leading count byte: index 0, name 1, IP 23, password 39, channel 45, type 46, port 48 to
     * 49, id 50. A position outside the list throws.
     */
    public byte[] getEditCameraParam(int nCameraPosition, String nIp,
            short nPort, String nName, String nPwd, int channel,
            int type, String nUid) {
        byte[] nCameraParam = new byte[mCameraUnitDataLen];
        nCameraParam[0] = (byte) mCameraIndex.get(nCameraPosition).intValue();
        // The name is capped at 21 bytes so at least one zero stays in the 22-byte field, which
        // the parser needs to find the name's end.
        System.arraycopy(nName.getBytes(), 0, nCameraParam, 0 + 1,
                Math.min(nName.getBytes().length, 21));
        System.arraycopy(nIp.getBytes(), 0, nCameraParam, 0 + 1 + 22,
                nIp.getBytes().length);
        System.arraycopy(nPwd.getBytes(), 0, nCameraParam, 0 + 1 + 22 + 16,
                Math.min(nPwd.getBytes().length, 6));
        nCameraParam[0 + 1 + 22 + 16 + 6] = (byte) channel;
        nCameraParam[0 + 1 + 22 + 16 + 6 + 1] = (byte) type;
       
        byte[] nBytePort = shortToByteArray(nPort);
        nCameraParam[0 + 1 + 22 + 16 + 6 +1+2] = nBytePort[0];
        nCameraParam[0 + 1 + 22 + 16 + 6 +1+2+1] = nBytePort[1];
        // The id goes through a zeroed 20-byte buffer; an id longer than 20 bytes leaves the whole
        // field zero.
        byte[] nId = new byte[20];
        byte[] nUidBytes = nUid.getBytes();
        if (nUidBytes.length <= 20) {
            System.arraycopy(nUidBytes, 0, nId, 0, nUidBytes.length);
            System.arraycopy(nId, 0, nCameraParam, 0 + 1 + 22 + 16 + 6 +1+2+1+1,
                    20);
        }
        return nCameraParam;
    }

    /**
     * 
     * @param nIp
     *            摄像机IP
     * @param nPort
     *            摄像机端口
     * @param nName
     *            摄像机名称
     * @param nPwd
     *            摄像机密码
     * @param channel
     *            摄像机通道
     * @param type
     *            摄像机型号
     * @param nUid
     *            摄像机ID
     * @return 返回摄像机参数字节数组
     */
    public byte[] getAddCameraParam(String nIp, short nPort, String nName,
            String nPwd, int channel, int type,
            String nUid) {
        // Same layout as getEditCameraParam, but the index is the next free one; when all 32 are
        // taken, -1 is written as the byte 0xFF.
        byte[] nCameraParam = new byte[mCameraUnitDataLen];
        nCameraParam[0] = (byte) getNewCameraIndex();
        System.arraycopy(nName.getBytes(), 0, nCameraParam, 0 + 1,
                Math.min(nName.getBytes().length, 21));
        System.arraycopy(nIp.getBytes(), 0, nCameraParam, 0 + 1 + 22, nIp.getBytes().length);
        // The password is staged in a zeroed 6-byte buffer, so a shorter password ends in zeros
        // that the parser trims away.
        byte[] nPwds = new byte[6];
        System.arraycopy(nPwd.getBytes(), 0, nPwds, 0, Math.min(nPwd.getBytes().length, 6));
        System.arraycopy(nPwds, 0, nCameraParam, 0 + 1 + 22 + 16, 6);
        nCameraParam[0 + 1 + 22 + 16 + 6] = (byte) channel;
        nCameraParam[0 + 1 + 22 + 16 + 6 + 1] = (byte) type; 
        byte[] nBytePort = shortToByteArray(nPort);
        nCameraParam[0 + 1 + 22 + 16 + 6 +1+2] = nBytePort[0];
        nCameraParam[0 + 1 + 22 + 16 + 6 +1+2+1] = nBytePort[1];
        byte[] nId = nUid.getBytes();
        if (nId.length <= 20) {
            System.arraycopy(nId, 0, nCameraParam, 0 + 1 + 22 + 16 + 6 +1+2+1+1,
                    nId.length);
        }
        return nCameraParam;
    }

    /**
     * 获取摄像机设备的ID
     * 
     * @param position 摄像机位置ID
     * 
     * @return 返回摄像机ID
     */

    public int getCameraIndex(int position) {
        // A position at or past the end of the list gives 0; a position inside it gives the stored
        // index.
        if(mCameraIndex.size() > position)
            return mCameraIndex.get(position);
        else
            return 0;
    }

    /**
     * 获取摄像机的端口
     * 
     * @param position 摄像机位置ID
     * 
     * @return 返回摄像机端口
     */
    public short getCameraPort(int position) {
        // Like the getters below, a position outside the list throws; the fallback (-1 or null)
        // applies only when the map has no entry for the index at that position.
        return mCameraInfoDataMap.get(mCameraIndex.get(position)) != null ? mCameraInfoDataMap
                .get(mCameraIndex.get(position)).mPort : -1;
    }

    /**
     * 获取摄像机的ip
     * 
     * @param position 摄像机位置ID
     * 
     * @return 返回摄像机Ip
     */
    public String getCameraIp(int position) {
        return mCameraInfoDataMap.get(mCameraIndex.get(position)) != null ? mCameraInfoDataMap
                .get(mCameraIndex.get(position)).mIp : null;
    }

    /**
     * 获取摄像机的ID
     * 
     * @param position 摄像机位置ID
     * 
     * @return 返回摄像机ID
     */
    public String getCameraUid(int position) {
        // Returns the same field as getCameraRemoteId.
        return mCameraInfoDataMap.get(mCameraIndex.get(position)) != null ? mCameraInfoDataMap
                .get(mCameraIndex.get(position)).mDevRemoteId : null;
    }
    /**
     * 获取摄像机的通道
     * 
     * @param position 摄像机位置ID
     * 
     * @return 返回摄像机通道
     */
    public int getCameraChannel(int position) {
        return mCameraInfoDataMap.get(mCameraIndex.get(position)) != null ? mCameraInfoDataMap
                .get(mCameraIndex.get(position)).mChannel : -1;
    }
    /**
     * 获取摄像机的密码
     * 
     * @param position 摄像机位置ID
     * 
     * @return 返回摄像机密码
     */
    public String getCameraPassword(int position) {
        return mCameraInfoDataMap.get(mCameraIndex.get(position)) != null ? mCameraInfoDataMap
                .get(mCameraIndex.get(position)).mPassword : null;
    }

    /**
     * 获取摄像机的名称
     * 
     * @param position 摄像机位置ID
     * 
     * @return 返回摄像机名称
     */
    public String getCameraName(int position) {
        return mCameraInfoDataMap.get(mCameraIndex.get(position)) != null ? mCameraInfoDataMap
                .get(mCameraIndex.get(position)).mName : null;
    }

    /**
     * 获取摄像机的ID号
     * 
     * @param position 摄像机位置ID
     * 
     * @return 返回摄像机ID号
     */
    public String getCameraRemoteId(int position) {
        return mCameraInfoDataMap.get(mCameraIndex.get(position)) != null ? mCameraInfoDataMap
                .get(mCameraIndex.get(position)).mDevRemoteId : null;
    }

    /**
     * 获取摄像机的类型
     * 
     * @param position 摄像机位置ID
     * 
     * @return 返回摄像机的类型
     */
    public int getCameraType(int position) {
        return mCameraInfoDataMap.get(mCameraIndex.get(position)) != null ? mCameraInfoDataMap
                .get(mCameraIndex.get(position)).mCameraType : -1;
    }

    public int getDefaultSelectCamera() {
        return 0;
    }

    public void setDefaultSelectCamera(int nSelect) {
    }

    /**
     * 删除摄像机
     * 
     * @param position 摄像机位置ID
     */ 
    public void deleteCameraInfo(int position) {
        // The map entry is removed first because its key is read from the list at this position;
        // list remove(int) then drops by position, while the map's remove takes the Integer key.
        if (mCameraInfoDataMap.get(mCameraIndex.get(position)) != null) {
            mCameraInfoDataMap.remove(mCameraIndex.get(position));
            mCameraIndex.remove(position);
        }
    }
    /**
     * 更新摄像机参数
     * 
     * @param position 摄像机位置ID
     * @param nIp
     *            摄像机IP
     * @param nPort
     *            摄像机端口
     * @param nName
     *            摄像机名称
     * @param nPassword
     *            摄像机密码
     * @param nChannel
     *            摄像机通道
     * @param nType
     *            摄像机型号
     * @param nUid
     *            摄像机ID
     */
    public void updateCameraInfo(int position, String nIp, short nPort,
            String nName, String nPassword, int nChannel,
            int nType, String nUid) {
        // The replacement keeps the existing index, so both the list position and the map key stay
        // the same; if the map has no entry for that index, reading mIndex throws.
        CameraInfoData nCameraInfoData = new CameraInfoData();
        nCameraInfoData.mCameraType = nType;
        nCameraInfoData.mChannel = nChannel;
        nCameraInfoData.mIp = nIp;
        nCameraInfoData.mName = nName;
        nCameraInfoData.mPassword = nPassword;
        nCameraInfoData.mPort = nPort;
        nCameraInfoData.mIndex = mCameraInfoDataMap.get(
                mCameraIndex.get(position)).mIndex;
        nCameraInfoData.mDevRemoteId = nUid;
        mCameraInfoDataMap.remove(mCameraIndex.get(position));
        mCameraInfoDataMap.put(mCameraIndex.get(position), nCameraInfoData);
    }

    public int getNewCameraIndex() {
        // Returns the smallest index from 0 to 31 not yet in the list, e.g. indexes [0, 1, 3] give
        // 2; -1 when all 32 are used.
        for (int i = 0; i < mMaxCameraCount; i++) {
            if (mCameraIndex.indexOf(i) == -1) {
                return i;
            }
        }

        return -1;
    }
    /**
     * 插入摄像机
     * 
     * @param nIp
     *            摄像机IP
     * @param nPort
     *            摄像机端口
     * @param nName
     *            摄像机名称
     * @param nPassword
     *            摄像机密码
     * @param nChannel
     *            摄像机通道
     * @param nType
     *            摄像机型号
     * @param nUid
     *            摄像机ID
     */
    public void insertCameraInfo(String nIp, short nPort, String nName,
            String nPassword, int nChannel, int nType,
            String nUid) {
        CameraInfoData nCameraInfoData = new CameraInfoData();
        nCameraInfoData.mCameraType = nType;
        nCameraInfoData.mChannel = nChannel;
        nCameraInfoData.mIp = nIp;
        nCameraInfoData.mName = nName;
        nCameraInfoData.mPassword = nPassword;
        nCameraInfoData.mPort = nPort;
        // When no index is free this stores -1 as both the key and the list entry.
        nCameraInfoData.mIndex = getNewCameraIndex();
        nCameraInfoData.mDevRemoteId = nUid;
        mCameraInfoDataMap.put(nCameraInfoData.mIndex, nCameraInfoData);
        // Appended, so the new camera takes the last position.
        mCameraIndex.add(nCameraInfoData.mIndex);
    }

    public byte[] getAddCameraInfo(String nIp, short nPort, String nName,
            String nPassword, int nChannel, int nType) {
        return null;
    }

    /**
     * 获取摄像机数量
     * 
     * @return 摄像机数量
     */
    public int getCameraSize() {
        // Counts map entries, which is fewer than the list length when refreshCameraData met a
        // repeated index.
        return mCameraInfoDataMap.size();
    }
    /**
     * Little-endian: port 8080 (0x1F90) becomes [0x90, 0x1F].
     */
    public static byte[] shortToByteArray(short s) {   
        byte[] targets = new byte[2];   
        targets[1] = (byte) (s >> 8);   
        targets[0] = (byte) (s >> 0);   
        return targets;   
    }   
       
    public static int byte2short( byte[] res) {   
        // The high byte is sign-extended and the low byte masked, e.g. [0x50, 0xC3] gives
        // 0xFFFFC350 = -15536, which the caller's short cast keeps as the same bits as port 50000.
        return (res[1] << 8) |res[0] & 0xff; // | 表示按位或   
    }  

}
