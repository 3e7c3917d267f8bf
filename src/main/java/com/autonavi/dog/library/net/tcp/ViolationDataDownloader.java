/*
 * Checks the server's violation data version for the current area and, when it is newer, downloads
 * the data packet by packet on its own looper thread. run sends the version request and registers
 * a callback; a newer version posts to mHandler, which builds a UserEntity and requests the next
 * packet. actionResult copies each packet's payload into datasDown at 20 bytes per packet and
 * posts again until the last packet arrives. It then passes the assembled data to DogSDK and
 * stores the new version in the config file. totalNumDown carries progress between replies and
 * returns to 0 after a full download.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.entity.UserEntity;
import com.autonavi.dog.library.gps.GPSListener;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.net.ResponseCallback;
import com.autonavi.dog.library.net.Tools;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.utils.AreaUtil;
import com.autonavi.dog.library.utils.ConfigFileManager;

/**
 * @category 下载违章数据
 */
public class ViolationDataDownloader implements Runnable {
	/**
	 * Reassembly buffer of totalPackets * 20 bytes, allocated when the first packet arrives.
	 */
	public byte[] datasDown;
	public Context mContext = null;
	/**
	 * Sequence number of the last stored packet; 0 means no download is in progress, and
	 * createUser asks for packet totalNumDown + 1.
	 */
	public int totalNumDown = 0;
	public Handler mHandler;
	/**
	 * 服务器最新数据版本号
	 */
	public double new_version;

	public ViolationDataDownloader(Context c) {
		this.mContext = c;
		new Thread(this).start();
	}

	@Override
	public void run() {
		Looper.prepare();
		// Each message requests one packet; nothing is sent while no GPS location has arrived,
		// since createUser then returns null.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				UserEntity create = createUser();
				if(create != null) {
					byte[] downloadViolationData = MessageFactory
							.downloadViolationData(create, mContext);
					download(downloadViolationData);
				}
			};
		};

		// 发送
		byte[] violationData = MessageFactory.getViolationVersion(
				(int)(Double.parseDouble
						(ConfigFileManager.readValue(ConfigFileManager.VIOLATION_DATA_VERSION + AreaUtil.getCurrentAreaSer()))*10),
				AreaUtil.getCurrentAreaSer(), mContext);

		// The version above is sent as ten times the stored value, so "1.5" goes out as 15; the
		// reply callback is registered after the request, keyed by VIOLATION_VERSION.
		TCPClientController.getInstance(mContext).request(violationData);
		// 接收
		TCPClientController.getInstance(mContext).addCallback(
				new ResponseCallback(new IResponseCallback() {

					public void callback(ResponseBase response) {
						// A reply that is not newer than the stored version ends the exchange, and
						// the thread just waits in its loop.
						new_version = (Double) response.getData();
						if (new_version > Double.valueOf(ConfigFileManager
								.readValue(ConfigFileManager.VIOLATION_DATA_VERSION + AreaUtil.getCurrentAreaSer()))) {
							mHandler.sendEmptyMessage(0);
						}

					}
				}, DefaultMessageFactory.VIOLATION_VERSION));

		Looper.loop();
	}

	// 构造UserEntity
	private UserEntity createUser() {
		if (GPSListener.changedLocation == null) {
			return null;
		}
		UserEntity user = new UserEntity();
		String version = ConfigFileManager.readValue(ConfigFileManager.VIOLATION_DATA_VERSION + AreaUtil.getCurrentAreaSer());
		// Same scaling as the version request: "2.5" becomes 25.
		user.setVersion((int) (Float.valueOf(version) * 10));
		// Asks for the packet after the last one stored, so 1 on a fresh download.
		user.setSeq(totalNumDown + 1);
		user.setNew_dataversion(new_version);
		user.setAreaNum(AreaUtil.getCurrentAreaSer());
		return user;
	}

	private void download(byte[] b) {
		TCPClientController.getInstance(mContext).request(b);
		TCPClientController.getInstance(mContext).addCallback(
				new ResponseCallback(new IResponseCallback() {

					public void callback(ResponseBase response) {
						actionResult(response);
					}
				}, DefaultMessageFactory.DOWN_DATA_VIOLATION));
	}

	private void actionResult(ResponseBase response) {
		byte[] data = (byte[]) response.getData();
		Log.e("", "=============" + Tools.bytesToHexString(data));
		// Replies without bytes 0 to 21 are ignored, and no further packet is requested.
		if (data == null || data.length < 22) {
			return;
		}
		// Big-endian 16-bit length from bytes 12 and 13, with the low byte widened to 0 to 255:
		// bytes 0x00 and 0xC8 give 200.
		int len = (data[12] << 8)
				| (data[13] < 0 ? data[13] + 256 : data[13]);// 数据长度
		if (len > 4) {
			int sequence = (data[18] << 8)
					| (data[19] < 0 ? data[19] + 256 : data[19]);// 当前包序号
			int totalPackets = (data[20] << 8)
					| (data[21] < 0 ? data[21] + 256 : data[21]);// 总包数
			Log.e("", "************************ 6 ********" + len + ","
					+ sequence + "," + totalPackets);
			if (totalPackets > 0) {
				// Subtracting 8 leaves the payload length, which is copied from byte 22 on.
				len -= 8;
				if (len > 0) {
					// These checks keep every copy inside both arrays.
					if (len > data.length - 22 || sequence < 0) {
						return;
					}
					// Mid-download, a packet whose total disagrees with the buffer size is
					// dropped.
					if (totalNumDown != 0
							&& (datasDown == null || datasDown.length != totalPackets * 20)) {
						return;
					}
					if (totalNumDown == 0) {
						datasDown = new byte[totalPackets * 20];
						if (len > datasDown.length) {
							return;
						}
						for (int i = 0; i < len; i++) {
							datasDown[i] = data[i + 22];
						}
						// The sequence becomes the count stored; with totalPackets 3, sequence 1
						// makes the next payload land at offset 20.
						totalNumDown = sequence;
					} else if (totalNumDown < totalPackets) {
						int offset = totalNumDown * 20;
						if (len > datasDown.length - offset) {
							return;
						}
						for (int i = 0; i < len; i++) {
							datasDown[offset + i] = data[i + 22];
						}
						totalNumDown = sequence;
					}
					// Once the last sequence reaches totalPackets, the whole buffer goes to DogSDK
					// with the version times 10, the counter is cleared and the new version is
					// stored as text.
					if (totalNumDown >= totalPackets) {
						Log.e("", "========== 2 ===" + Tools.bytesToHexString(datasDown));
						DogSDK.downEeyeData(
								AreaUtil.getCurrentAreaSer(),
								(int) (new_version * 10), datasDown,
								totalPackets * 20);
						totalNumDown = 0;
						DogSDK.refreshCacheEeye();

						// 最新数据版本号
						String version = String.valueOf(new_version);
						ConfigFileManager.updateValue(ConfigFileManager.VIOLATION_DATA_VERSION + AreaUtil.getCurrentAreaSer(), version);
					} else {
						// Otherwise the next packet is requested through mHandler.
						mHandler.sendEmptyMessage(0);
					}
				}
			}

		}
	}
}
