/*
 * Holds only a user's id and first name; a new User has id 0 and a null name.
 */
package org.telegram.tgnet;

public class TLRPC {

    public static class User {
        public int id;
        public String first_name;
    }
}
