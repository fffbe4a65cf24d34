/*
 * Declares an empty main method that does nothing when run.
 */
package apptools;

public class test {
    public static void main(String[] args) {
    }
}
