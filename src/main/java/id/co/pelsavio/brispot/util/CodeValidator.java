/*
 * Returns true only for the codes "1", "2" and "28", and false for any other string.
 */
package id.co.pelsavio.brispot.util;

public class CodeValidator {

	public static Boolean isSpecialCode(String code){
		Boolean result = false;
		if(code.equalsIgnoreCase("1") || code.equalsIgnoreCase("2") || code.equalsIgnoreCase("28")){
			result = true;
		}
		return result;
	}
}
