// Stand-in for the string de-obfuscator that the app's build normally supplies. It decodes nothing:
// the resource strings of this build are kept as plain settings, so every string is handed back as
// it came in.
package security.strings;

public class StringDecryptor {
    public static String decryptString(String value) {
        return value;
    }
}
