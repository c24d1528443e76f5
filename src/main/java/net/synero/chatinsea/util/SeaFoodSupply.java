/*
 * Packs a seafood supply record into a fixed byte layout and returns it as a lowercase hex string
 * with two digits per byte. dataToHexString builds a list of 0 to 255 ints. It splits the header
 * fields big-endian with intToByteArray or longToByteArray, widens them to unsigned values with
 * byteToIntArray, and then appends the spec entries in pairs. toHexString(List) renders that list
 * at the end, and getBinString pads or cuts each spec id to four bits so that two ids share one
 * byte. The methods are static and keep no state.
 */
package net.synero.chatinsea.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeaFoodSupply {

	/**
	 * 封装请求上报数据
	 * 
	 * @param flag
	 *            标示
	 * @param type
	 *            修改方式
	 * @param pubid
	 *            用户id
	 * @param ucode
	 *            单据号
	 * @param seafoodType
	 *            海鲜类别
	 * @param producer
	 *            产地
	 * @param Landtype
	 *            登陆方式
	 * @param backtime
	 *            相回期
	 * @param specinfo
	 *            规格信息列表
	 * @return 十六进制字符串
	 */
	public static String dataToHexString(Integer flag, Integer type,Integer pubid, Long ucode,
			Integer seafoodType, Integer producer, Integer Landtype,
			Integer backtime,
			List<HashMap<String, Integer>> specinfo) {
		// The header is 19 bytes: flag 1, type 1, pubid 4, ucode 8, seafoodType 1, producer 2,
		// Landtype 1, backtime 1. flag and type are added as they are, and only their low byte
		// survives toHexString.
		List<Integer> BYTES = new ArrayList<Integer>();

		BYTES.add(flag);// 标示
		BYTES.add(type);// 修改方式
		BYTES.addAll(byteToIntArray(intToByteArray(pubid, 4)));// 用户id
		BYTES.addAll(byteToIntArray(longToByteArray(ucode, 8)));// 单据号

		BYTES.addAll(byteToIntArray(intToByteArray(seafoodType, 1)));// 海鲜类别
		BYTES.addAll(byteToIntArray(intToByteArray(producer, 2)));// 产地
		BYTES.addAll(byteToIntArray(intToByteArray(Landtype, 1)));// 登陆方式
		BYTES.addAll(byteToIntArray(intToByteArray(backtime, 1)));// 相回期

		int len = specinfo.size();
		if (len > 0) {
			int i = 0;
			// Walks the specs two at a time. Each pass writes one byte holding both spec ids, then
			// price (2 bytes) and weight (3 bytes) for the first spec and, when it exists, for the
			// second. With three specs, i=0 covers specs 0 and 1, and i=2 covers spec 2 with a low
			// nibble of 0000. After that, i+2=4>=3 sets i to -1 and the loop stops. An empty list
			// writes only the header.
			while (i >= 0) {
				HashMap<String, Integer> spec = specinfo.get(i);

				// Each spec map needs the keys spcid, weight and price, because a missing key
				// gives null, and unboxing null throws NullPointerException.
				Integer spcid = spec.get("spcid");
				Integer weight = spec.get("weight");
				Integer price = spec.get("price");
				/**
				 * 将十进制数据spcid转化为二进制字符串，并且将其不足4位的高位补0补齐
				 */
				String spcid_bi_head = Integer.toBinaryString(spcid);
				spcid_bi_head = getBinString(spcid_bi_head, 4);
				String spcid_bi_after = "0000";
				if ((i + 1) <= (len - 1)) {
					HashMap<String, Integer> spec2 = specinfo.get(i + 1);
					Integer spcid2 = spec2.get("spcid");
					spcid_bi_after = Integer.toBinaryString(spcid2);
					spcid_bi_after = getBinString(spcid_bi_after, 4);
				}
				// The current id fills the high nibble and the next id the low nibble, so ids 3
				// and 5 give "0011"+"0101" = 0x35 = 53. Ids above 15 keep only their first four
				// binary digits, so 18 ("10010") becomes "1001" = 9.
				String spcid_bi = spcid_bi_head + spcid_bi_after;
				int spcid_int = Integer.parseInt(spcid_bi, 2);

				BYTES.add(spcid_int);// 规格
				BYTES.addAll(byteToIntArray(intToByteArray(price, 2)));// 单价
				BYTES.addAll(byteToIntArray(intToByteArray(weight, 3)));// 重量

				// 下一个规格信息
				if ((i + 1) <= (len - 1)) {
					HashMap<String, Integer> spec_n = specinfo.get(i + 1);

					Integer weight_n = spec_n.get("weight");
					Integer price_n = spec_n.get("price");
					BYTES.addAll(byteToIntArray(intToByteArray(price_n, 2)));// 单价
					BYTES.addAll(byteToIntArray(intToByteArray(weight_n, 3)));// 重量
				}

				if ((i + 2) >= len) {
					i = -1;
				} else {
					i = i + 2;
				}
			}
		}
		return toHexString(BYTES);
	}

	/**
	 * 将字符串转化为十六进制编码
	 */
	public static String toHexString(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			int ch = (int) s.charAt(i);
			String hex = Integer.toHexString(ch);
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * 将十进制转化为十六进制
	 */
	public static String toHexString(List<Integer> data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.size(); i++) {
			// The mask keeps only the low byte, so 300 is written as "2c".
			int v = data.get(i) & 0xFF;

			// 字节转无符号整型需要与0xff
			String hv = Integer.toHexString(v);
			// Pads to two digits so that every byte takes exactly two hex characters, so 10 gives
			// "0a".
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	/**
	 * 长度恰好等于j个字节的位数时左补一个零
	 * 
	 * @param str
	 *            二进制字符串
	 * @param j
	 *            字节数
	 */
	@SuppressWarnings("unused")
	private static String suppleBinString(String str, int j) {
		StringBuilder sb = new StringBuilder();

		sb.append(str);

		int baseNum = j * 8;
		int realNum = str.length();
		while (realNum == baseNum) {
			sb.insert(0, "0"); // 左补零
			realNum = sb.length();
		}
		return sb.toString();
	}

	/**
	 * 字符串二进制转化 根据要求取二进制数的位数，超出则截取前几位，不足则左补零
	 * 
	 * @param str
	 *            二进制字符串
	 * @param length
	 *            取的位数
	 */
	private static String getBinString(String str, int length) {
		StringBuilder sb = new StringBuilder();
		String resultStr;
		int realnum = str.length();
		if (realnum >= length) { // 长度足够时直接截取
			resultStr = str.substring(0, length);
		} else {
			sb.append(str);
			int baseNum = length;
			while (realnum != baseNum) {
				sb.insert(0, "0"); // 左补零
				realnum = sb.length();
			}
			resultStr = sb.toString();
		}
		return resultStr;
	}

	/**
	 * 整型转化成字节数组 iSource， 整型， iArrayLen |数组长度
	 * 
	 * @return byte[]
	 */
	private static byte[] intToByteArray(int iSource, int iArrayLen) {
		byte[] bLocalArr = new byte[iArrayLen];
		for (int i = 0; i < iArrayLen; i++) {
			bLocalArr[(iArrayLen - 1) - i] = (byte) ((iSource >> (8 * i)) & 0xFF);
		}
		return bLocalArr;
	}

	/**
	 * 长整型转化成字节数组 iSource， 长整型， iArrayLen |数组长度
	 * 
	 * @return byte[]
	 */
	private static byte[] longToByteArray(Long iSource, int iArrayLen) {
		byte[] bLocalArr = new byte[iArrayLen];
		for (int i = 0; i < iArrayLen; i++) {
			bLocalArr[(iArrayLen - 1) - i] = (byte) ((iSource >> (8 * i)) & 0xFF);
		}
		return bLocalArr;
	}

	/**
	 * 输出结果
	 */
	private static String printBytes(byte[] srcBytes) {
		StringBuffer strBuf = new StringBuffer();
		int length = srcBytes.length;
		for (int i = 0; i < length; i++) {
			strBuf.append(srcBytes[i]).append(",");
		}
		return strBuf.toString();
	}

	/**
	 * Masks each signed byte, so (byte)0xC8, which is -56, is stored as 200.
	 */
	private static List<Integer> byteToIntArray(byte[] array) {
		List<Integer> result = new ArrayList<Integer>();
		int length = array.length;
		for (int i = 0; i < length; i++) {
			result.add(array[i] & 0xFF);
		}
		return result;
	}
}
