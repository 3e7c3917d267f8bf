package com.autonavi.dog.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Static helpers for dialogs, zip extraction, byte decoding, device identifiers, network state and
 * input checks.
 */
public class Util {
	public static String imei = "000000000000000";
	public static String IMEI = "333333333333333";

	/**
	 * 
	 * @Title: chageDialogVisibleFlag
	 * @Description: TODO(修改dialog是否显示的标志)
	 * @param flag
	 * @param dialog
	 * @return void
	 * @throws
	 */
	public static void chageDialogVisibleFlag(boolean flag, AlertDialog dialog) {
		try {
			// mShowing is looked up on the dialog's superclass; any reflection failure is
			// swallowed and leaves the dialog unchanged.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, flag); // 将mShowing变量设为flag
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * @Title: unzipFile
	 * @Description: TODO(解压文件)
	 * @param @param zipPath
	 * @param @param descDir
	 * @return true when the archive was read to its end, false when reading or writing failed and
	 *         the files may be only partly extracted
	 * @throws
	 */
	@SuppressWarnings("rawtypes")
	public boolean unzipFile(String zipPath, String descDir) {

		File zipFile = new File(zipPath);

		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);

			// The base path is canonical and ends with a separator, so "out2/x" does not pass the
			// prefix check for "out/".
			String basePath = new File(new String(
					(descDir + File.separator).getBytes("UTF8"), "UTF8"))
					.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}

			for (Enumeration entries = zip.entries(); entries
					.hasMoreElements();) {

				ZipEntry entry = (ZipEntry) entries.nextElement();

				InputStream in = zip.getInputStream(entry);

				String str = descDir + File.separator + entry.getName();

				// Entry names are decoded as UTF8 before the path is
				// built.
				str = new String(str.getBytes("UTF8"), "UTF8");

				File desFile = new File(str);

				// Entries whose canonical path lies outside basePath are skipped, and their stream
				// is closed first.
				if (!desFile.getCanonicalPath().startsWith(basePath)) {
					in.close();
					continue;
				}

				if (entry.isDirectory()) {
					desFile.mkdirs();
					in.close();
					continue;
				}

				// Missing parent directories are created only for new files; existing files are
				// overwritten by the stream below.
				if (!desFile.exists()) {

					File fileParentDir = desFile.getParentFile();

					if (!fileParentDir.exists()) {

						fileParentDir.mkdirs();
					}
					desFile.createNewFile();

				}

				FileOutputStream out = new FileOutputStream(desFile);

				// A new 1 MiB buffer is allocated for each entry.
				byte buffer[] = new byte[1024 * 1024];

				int realLength;

				// read returns -1 at end of stream; the loop also stops on 0.
				while ((realLength = in.read(buffer)) > 0) {

					out.write(buffer, 0, realLength);
				}

				in.close();

				out.close();
			}
			return true;
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @Title: bytesToInt
	 * @Description: TODO(字节转为int)
	 * @param @param src
	 * @param @param offset
	 * @param @return
	 * @return int
	 * @throws
	 */
	public static int bytesToInt(byte[] src, int offset) {
		int value;
		// Little-endian: bytes {0x01, 0x02, 0x00, 0x00} give 0x0201 = 513. Needs offset + 3 <
		// src.length.
		value = (int) ((src[offset] & 0xFF) | ((src[offset + 1] & 0xFF) << 8)
				| ((src[offset + 2] & 0xFF) << 16) | ((src[offset + 3] & 0xFF) << 24));
		return value;
	}

	/**
	 * 
	 * @Title: getAngleByLocation
	 * @Description: TODO(计算方向角)
	 * @param @param location
	 * @param @return
	 * @return int
	 * @throws
	 */
	public static int getAngleByLocation(Location location) {
		int angleByLocation = 0;
		if (location != null) {
			angleByLocation = (int) location.bearingTo(location);
			// Negative values are shifted into 0..359, so -90 becomes 270.
			angleByLocation = angleByLocation >= 0 ? angleByLocation
					: (360 + angleByLocation);
		}
		return angleByLocation;
	}

	/**
	 * @Title: getMNC
	 * @Description: TODO(返回手机mnc)
	 * @param @param context
	 * @param @return
	 * @return int
	 * @throws
	 */
	public static int getMNC(Context context) {
		int mnc = 0;
		String iMSIStr = getTelephoneSubscriberId(context);
		if (iMSIStr == null) {
			return mnc;
		}
		// Any prefix not listed leaves mnc at 0, the same value as the first group.
		if (iMSIStr.startsWith("46000") || iMSIStr.startsWith("46002")) {
			// 中国移动
			mnc = 0;
		} else if (iMSIStr.startsWith("46001")) {
			// 中国联通
			mnc = 1;
		}

		return mnc;
	}

	/**
	 * 
	 * @Title: getTelephoneIMSI
	 * @Description: TODO(获取IMSI号)
	 * @param @param context
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String getTelephoneIMSI(Context context) {
		return ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSubscriberId();
	}

	/**
	 * 根据wifi MAC地址生成IMEI号码
	 * 
	 * @return
	 */
	public static String getTelephoneImei(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// With no MAC the fixed string is returned and the imei field is not updated.
		if (info.getMacAddress() == null) {
			return "000000000000000";
		} else {
			// Each slot holds the running product of the hex octets so far, in int arithmetic, so
			// it can overflow before Math.abs.
			int[] imeiArr = new int[6];
			String[] imeiStr = info.getMacAddress().split(":");
			for (int i = 0; i < imeiArr.length; i++) {
				int imeiInt = Integer.parseInt(imeiStr[i], 16);
				if (i == 0) {
					imeiArr[0] = imeiInt;
				} else if (i == 1) {
					imeiArr[1] = imeiArr[i - 1] * imeiInt;
				} else if (i == 2) {
					imeiArr[2] = imeiArr[i - 1] * imeiInt;
				} else if (i == 3) {
					imeiArr[3] = imeiArr[i - 1] * imeiInt;
				} else if (i == 4) {
					imeiArr[4] = imeiArr[i - 1] * imeiInt;
				} else if (i == 5) {
					imeiArr[5] = imeiArr[i - 1] * imeiInt;
				}
			}
			String valueOf = String.valueOf(Math.abs(imeiArr[5]));
			imei = valueOf;
			// Pads with the digit 1 up to 15 characters: "123456" becomes "123456111111111".
			// Longer values are not cut.
			for (int i = 0; i < 15; i++) {
				if (imei.length() < 15) {
					imei += 1;
				}
			}
		}
		System.out.println("imsi=" + imei);
		return imei;
	}

	/**
	 * 获取手机IMEI号码
	 * 
	 * @return
	 */
	public static String getTelephoneImeis(Context context) {
		// Always returns the IMEI field; context is not used.
		return IMEI;
	}

	/**
	 * 
	 * @Title: getTelephoneSimSerialNumber
	 * @Description: TODO(获取手机SimSerialNumber号码)
	 * @param @param context
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String getTelephoneSimSerialNumber(Context context) {
		return ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();
	}

	/**
	 * 
	 * @Title: getTelephoneSubscriberId
	 * @Description: TODO(获取IMSI号)
	 * @param @param context
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String getTelephoneSubscriberId(Context context) {
		return ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSubscriberId();
	}

	/**
	 * 
	 * @Title: isGPRS
	 * @Description: TODO(检验网络)
	 * @param @param context
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean isGPRS(Context context) {
		boolean flag = CheckNetwork(context);
		return flag;
	}

	/**
	 * 检查网络
	 */
	public static boolean CheckNetwork(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as unavailable.
		if (cwjManager.getActiveNetworkInfo() != null)
			return cwjManager.getActiveNetworkInfo().isAvailable();

		return false;
	}

	/**
	 * 
	 * @Title: getConnectManager
	 * @Description: TODO(获取联网状态)
	 * @param @param context
	 * @param @return
	 * @return ConnectivityManager
	 * @throws
	 */
	public static ConnectivityManager getConnectManager(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cwjManager;
	}

	/**
	 * @Title: getNetWorkType
	 * @Description: TODO(获取联网类型)
	 * @param @param context
	 * @param @return
	 * @return int
	 * @throws
	 */
	public static int getNetWorkType(Context context) {
		// -1 means no manager or no active network; otherwise it is the NetworkInfo type constant.
		int type = -1;
		if (getConnectManager(context) != null) {
			NetworkInfo cwjManager = getConnectManager(context)
					.getActiveNetworkInfo();
			if (cwjManager != null) {
				type = cwjManager.getType();
			}
		}
		return type;
	}

	/**
	 * 
	 * @Title: gpsEnable
	 * @Description: TODO(检验gps开启状态)
	 * @param @param context
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean gpsEnable(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			return locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @Title: isMobileNO
	 * @Description: TODO(是否是手机号码)
	 * @param @param mobiles
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	public static boolean containChinaCode(String value) {
		boolean flag = false;
		int length = value.length();

		// Scans from the last character and stops at the first hit in the range 一 to 龥; an empty
		// string gives false.
		for (--length; length >= 0; --length) {
			if (Pattern.matches("[一-龥]",
					value.substring(length, length + 1))) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * 判断是否包含数字
	 * 
	 * @param value
	 * @return
	 */
	public static boolean containNumberCode(String value) {
		boolean flag = false;
		int length = value.length();

		for (--length; length >= 0; --length) {
			if (Pattern.matches("[\\d]", value.substring(length, length + 1))) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * 
	 * @Title: getAccState
	 * @Description: TODO(点火状态)
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean getAccState(Context context) {
		boolean statues = false;
		BufferedReader br = null;
		try {
			br = new BufferedReader(
					new FileReader(
							"/sys/devices/platform/soc.2/d4000000.apb/d4037000.i2c/i2c-2/2-0030/88pm886-onkey/ACC_State"));
			// True when the first line contains '0'. A missing file or a read error leaves false.
			statues = br.readLine().contains("0");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return statues;
	}
}
