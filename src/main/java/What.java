/**
 * Prints three fixed identification lines, each starting with "@(#)", to standard output, then
 * returns.
 */
public class What {

	public static void main(String[] args) {
		System.out.println(
				"@(#)/repo/cpp.sub.1/control/control_dm/cr_viewl_mao_jvm_lm viewfilecreator jvm\n"
				+ "@(#)CXC1726067 R95B002 2017-03-16 12:08:27 CET 868ab062-c792c783-722b\n"
				+ "@(#)git-rev:144db6f829af8c343e5304dec537c9eda13b3f7b");
	}
}
