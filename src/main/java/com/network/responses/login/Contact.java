/*
 * Holds a contact's first name, last name and age; only the two names have getters.
 */
package com.network.responses.login;

import java.io.Serializable;

public class Contact implements Serializable {

    String firstName;
    String lastName;
    int age;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
