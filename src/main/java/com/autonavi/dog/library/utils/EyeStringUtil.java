/*
 * Turns an EeyeBean alert into spoken text and plays bundled audio clips. Text templates come from
 * two classpath property files. They are loaded into the static prop1 and prop2 tables on the
 * first lookup and kept from then on. stringByEyeBean picks a template by the bean's type and
 * distance, fills its placeholders with the distance, the info value and the current GPS speed,
 * and returns the text. Audio goes through one shared static MediaPlayer: playMp3Type opens an
 * asset descriptor, and initMediaPlayer resets the player and prepares it from that descriptor
 * before playback starts.
 */
package com.autonavi.dog.library.utils;

import outline.support.text.util.TextBuilders;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.autonavi.dog.library.entity.EeyeBean;
import com.autonavi.dog.library.gps.GPSListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class EyeStringUtil {
	
	/**
	 * Filled lazily by readValue from /eyetype.properties and keyed by the type number written as
	 * a decimal string.
	 */
	public static Properties prop1 = null;
	
	/**
	 * Filled lazily by readVoiceValue from /eye.properties; holds both text templates and type
	 * lists separated by full-width commas, keyed by decimal number.
	 */
	public static Properties prop2 = null;
	
	/**
	 * One player shared by every playMp3Type call, so starting a new clip resets and stops the one
	 * in progress.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Assigned by playMp3Type before initMediaPlayer reads it, so initMediaPlayer must not run
	 * before the first assignment.
	 */
	public static AssetFileDescriptor fileDescriptor;
	
	/**
	 * Splits types on the full-width comma '，', not the ASCII ',', and compares each entry as an
	 * integer; for example, type 5 against "3，5" matches on the second entry. An empty list gives
	 * false, and an entry that is not a plain integer throws NumberFormatException.
	 */
	public static boolean contain(int type,String types){
		if(types.length() > 0){
			String all[] = types.split("，");
			if(all.length > 0){
				for(String str:all){
					if(Integer.valueOf(str)==type){
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}
	
	public static void initMediaPlayer() {
        try {
            // 重置后才能设置新的数据源
            mediaPlayer.reset();
            mediaPlayer.setDataSource(
                    fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            // prepare() is synchronous and must finish before start(); if it or setDataSource
            // throws, the exception is only printed and the player stays unprepared.
            mediaPlayer.prepare();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
	
	 public static void playMp3Type(Context mContext,String path) {

            try {
                fileDescriptor = mContext.getAssets().openFd(path);
                initMediaPlayer();
                // If preparation failed above, start() raises IllegalStateException, which the
                // catch below swallows along with asset-open errors.
                mediaPlayer.start();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
    }
	
	/**
	 * Returns the name text for a type. The table is loaded only once. If the resource is absent
	 * the call returns "", but prop1 is already set, so later calls look up in the empty table and
	 * get null. A loaded table also gives null for a type with no key, and callers check for that.
	 */
	public static String readValue(int type) {
		if(prop1 == null ){
			prop1 = new Properties();
			InputStream in = EyeStringUtil.class.getResourceAsStream("/eyetype.properties");
			if(in==null){
				return "";
			}
			try {
				prop1.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String value = "";
		if(prop1 != null){
			value = prop1.getProperty(type+"");
		}else{
			return "";
		}
		return value;
	}
	
	
	/**
	 * Follows the same lazy-load and lookup rules as readValue, but against the template file.
	 */
	public static String readVoiceValue(int type) {
		if(prop2 == null ){
			prop2 = new Properties();
			InputStream in = EyeStringUtil.class.getResourceAsStream("/eye.properties");
			if(in==null){
				return "";
			}
			try {
				prop2.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String value = "";
		if(prop2 != null){
			value = prop2.getProperty(type+"");
		}else{
			return "";
		}
		return value;
	}

	/**
	 * 按类型取语音模板，把其中的**替换为距离或限速，拼成播报文本
	 **/
	public static String stringByEyeBean(Context context,EeyeBean eeyeBean) {
		// Type 0xff skips all distance handling and always speaks the distance together with the
		// readValue(0xff) name.
		short type = eeyeBean.type;
		if(eeyeBean.type == 0xff){
			return "前方"+((int)eeyeBean.distance)+"米,有"+EyeStringUtil.readValue(0xff);
		}
		
		StringBuffer sb = new StringBuffer();
		short dis = eeyeBean.distance;
		// Distances 1 and 2 are not metres here: they select fixed messages, and only types 1 and
		// 12 have one; every other type returns empty.
		if(dis==1){
			if(eeyeBean.type==1){
				return "";
			}else if(eeyeBean.type == 12){
				return sb.append(readVoiceValue(29)).toString();
			}
			return "";
		}else if(dis == 2){
			if(eeyeBean.type==1){
				return sb.append("已通过闯红灯照相").toString();
			}else if(eeyeBean.type == 12){
				return sb.append("已通过测速照相").toString();
			}
			return "";
		}else if(dis>0){
			Log.e("DOGSdk", "eeyeBean.distance:"+eeyeBean.distance+" dis:"+dis);
			//大于50米并且小于100米的时候不返回文本
			if( (dis>50) && (dis<100)){
				return "";
			}
			
			if(dis==1){
				if(eeyeBean.type==1||eeyeBean.type == 12){
					return sb.append(readVoiceValue(29)).toString();
				}
				return "";
			}
			
			
			// Types listed under key 101 share template 7, split on '，' into four parts: distance,
			// info, current speed and a fixed tail. The template needs at least four parts or the
			// indexing throws. Example: dis 300, info 60, GPS speed 65.4 and offset 2 fill part 0
			// with 300 and part 1 with 60; since 65.4 > 60, part 2 gets (int)(65.4+2) = 67.
			if(contain(eeyeBean.type, readVoiceValue(101))){
				String all[] = readVoiceValue(7).split("，");
				 sb.append(all[0].replace("**", dis+""));
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
				if(GPSListener.curLocation != null){
					if(GPSListener.curLocation.getSpeed() > eeyeBean.info &&  eeyeBean.info > 0){
						// The offset from ConfigFileManager must parse as an integer, or this
						// throws a NumberFormatException that is not caught here.
						int speedOffset = Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.GPS_SPEED_MODE));
						TextBuilders.appendReplaced(new StringBuilder(String.valueOf((int)(GPSListener.curLocation.getSpeed()+speedOffset))), all[2], "**", sb, ",");
					}
				}
				sb.append(all[3]);
			}else if(type==0x17){
				String all[] = readVoiceValue(8).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
				sb.append(all[2]);
			}else if(type == 0x2D){//45
				String all[] = readVoiceValue(9).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
				sb.append(all[2]);
			}else if(type==0x83){
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), readVoiceValue(10), "**", sb, ",");
			}else if(type==0x38){
				String all[] = readVoiceValue(11).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
			}else if(type==0x43){
				String all[] = readVoiceValue(12).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
			}else if(type==0x22){
				String all[] = readVoiceValue(13).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
			}else if(type==0x82){
				String all[] = readVoiceValue(14).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
			}else if(type==0x01){
				String all[] = readVoiceValue(15).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
				sb.append(all[2]);
			}else if(type==0x84){
				String all[] = readVoiceValue(16).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
			}else if(type==0x51){
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), readVoiceValue(17), "**", sb, ",");
			}else if(type == 0x53){
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), readVoiceValue(18), "**", sb, ",");
			}else if(type==0x5A){
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), readVoiceValue(19), "**", sb, ",");
			}else if(type==0x82){
				String all[] = readVoiceValue(20).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
			}else if(type==0x00){
				String all[] = readVoiceValue(21).split("，");
				TextBuilders.appendReplaced(new StringBuilder(String.valueOf(dis)), all[0], "**", sb, ",");
				if(eeyeBean.info>0){
					TextBuilders.appendReplaced(new StringBuilder(String.valueOf(eeyeBean.info)), all[1], "**", sb, ",");
				}
				sb.append(all[2]);
			}else if(contain(eeyeBean.type, readVoiceValue(102))){
				String all[] = readVoiceValue(22).split("米是");
				sb.append(all[0].replace("**", dis+"米是"));
				if(readValue(eeyeBean.type)!=null){
					sb.append(all[1].replace("**", readValue(eeyeBean.type)+""));
				}
			}else if(contain(eeyeBean.type, readVoiceValue(103))){
				// For group 103 nothing is added unless the type has a non-empty name, so the
				// result stays empty.
				if(readValue(eeyeBean.type)!=null&&readValue(eeyeBean.type).length()!=0){
					String all[] = readVoiceValue(23).split("米有");
					sb.append(all[0].replace("**", dis+"米有"));
					if(readValue(eeyeBean.type)!=null){
						sb.append(all[1].replace("**", readValue(eeyeBean.type)+""));
					}
				}
			}else if(contain(eeyeBean.type, readVoiceValue(104))){
				String all[] = readVoiceValue(24).split("米");
				sb.append(all[0].replace("**", dis+"米"));
				if(readValue(eeyeBean.type)!=null){
					sb.append(all[1].replace("**", readValue(eeyeBean.type)+""));
				}
			}else if(eeyeBean.type==0x79){
				String all[] = readVoiceValue(25).split("米");
				sb.append(all[0].replace("**", dis+"米"));
				if(readValue(eeyeBean.type)!=null){
					sb.append(all[1].replace("**", readValue(eeyeBean.type)+""));
				}
			}else{
				// For unlisted types the text is the fixed prefix plus the type name, with no
				// distance.
				sb.append("前方有"+readValue(eeyeBean.type));
			}
		}else{
			// eeyeBean.distance <= 0
			sb.append("前方有"+readValue(eeyeBean.type));
			// For zero or negative distance the text is the type name only, plus the info value
			// with its unit when info is positive.
			if(eeyeBean.info>0){
				sb.append("限速"+eeyeBean.info+"公里");
			}
		}
		
		String resultStr = sb.toString();
		return resultStr;
	}
	
}
