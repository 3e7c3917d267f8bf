/*
 * Reads a lint report line by line and removes resources it flags as UnusedResources, ignoring
 * lines that mention appcompat. Resource files outside values folders are deleted at once. Each
 * values file is loaded into memory only once, its matching string and color lines are dropped,
 * and every loaded file is rewritten after the whole report is read. Report paths are appended to
 * projectPath as written.
 */
package com.autonavi.library.utils.lint;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Lint Tool工具类
 */
public class LintUtil {
	
	/**
	 * 文件名均"\"分隔
	 * @param projectPath
	 * @param filePath
	 * @throws IOException 
	 */
	public static void deleteUnLinkedSource(String projectPath,String filePath) throws IOException{
		HashMap<String,ArrayList<String>> bufferMap = new HashMap<String,ArrayList<String>>();
		BufferedReader br = new BufferedReader(new FileReader(filePath));
		String s= null;
		int count = 0;
		while((s = br.readLine())!=null){
			// A line containing res\values also contains res\value, so it always fails this test
			// and reaches the second branch.
			if(s.contains("UnusedResources") && !s.contains("res\\value") && !s.contains("appcompat")){
				int i = s.indexOf(":");
				if(i!=-1){
					// The path is the text before the first colon; for "res\layout\a.xml:12: ..."
					// that is res\layout\a.xml.
					String tempFilePath = s.substring(0, i);
					tempFilePath = projectPath+tempFilePath;
					File tempFile = new File(tempFilePath);
					tempFile.delete();
					count++;
				}
			}else if(s.contains("UnusedResources") && s.contains("res\\values") && !s.contains("appcompat") ){
				int i = s.indexOf(":");
				if(i!=-1){
					String tempFilePath = s.substring(0, i);
					tempFilePath = projectPath+tempFilePath;
					ArrayList<String> stringBuffer = bufferMap.get(tempFilePath);
					if(stringBuffer == null){
						File tempFile = new File(tempFilePath);
						FileReader fr = new FileReader(tempFile);
						BufferedReader br1 = new BufferedReader(fr);
						stringBuffer = new ArrayList<String>();
						String lineString = br1.readLine();
						while(lineString!=null){
							stringBuffer.add(lineString);
							lineString = br1.readLine();
						}
						bufferMap.put(tempFilePath, stringBuffer);
						br1.close();
					}
					
					if(s.contains("R.string")){
						String tempContent = s.substring(s.indexOf("R.string"), s.length());
						// Skips the nine characters of "R.string." and reads up to the first
						// space, so "R.string.title is" yields title, which is then matched in
						// quotes on a buffered line; the color branch skips the eight characters
						// of "R.color.".
						String deleteStr = tempContent.substring(9, tempContent.indexOf(" "));
						for(int j=0;j<stringBuffer.size();j++){
							String tempStr = stringBuffer.get(j);
							if(tempStr.contains("\""+deleteStr+"\"")){
								stringBuffer.remove(j);
								// Removing a line shifts later lines down one slot, so the index
								// steps back to recheck the same position.
								j--;
								count++;
							}
						}
					}else if(s.contains("R.color")){
						String tempContent = s.substring(s.indexOf("R.color"), s.length());
						String deleteStr = tempContent.substring(8, tempContent.indexOf(" "));
						for(int j=0;j<stringBuffer.size();j++){
							String tempStr = stringBuffer.get(j);
							if(tempStr.contains("\""+deleteStr+"\"")){
								stringBuffer.remove(j);
								j--;
								count++;
							}
						}
					}
				}
			}
		}
		
		Set<String> set = bufferMap.keySet();
		Iterator<String> iterator = set.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			File tempFile = new File(key);
			tempFile.delete();
			// Each cached file is deleted, recreated and rewritten from its remaining lines, with
			// a newline after each.
			tempFile = new File(key);
			tempFile.createNewFile();
			ArrayList<String> stringBuffer = bufferMap.get(key);
			BufferedWriter bw = new BufferedWriter(new FileWriter(key));
			for(int i=0;i<stringBuffer.size();i++){
				bw.write(stringBuffer.get(i));
				bw.newLine();
			}
			bw.close();
		}
		
		br.close();
		// The count adds deleted files and removed lines together.
		Log.d("LintUtil", count+" files has deleted!!");
	}

}
