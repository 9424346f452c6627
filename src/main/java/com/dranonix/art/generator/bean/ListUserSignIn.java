/*
 * Holds a flag for whether today's sign-in is done, plus the list of sign-in records.
 */
package com.dranonix.art.generator.bean;

import java.util.List;

public class ListUserSignIn {

    public boolean todaySignin;


    public List<UserSignIn> userSignInList;
}
