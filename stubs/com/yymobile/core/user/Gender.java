// Stand-in for the host's Gender: a user's gender.
package com.yymobile.core.user;

public enum Gender {
    Male,
    Female
}
