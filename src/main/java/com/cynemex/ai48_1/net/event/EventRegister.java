package com.cynemex.ai48_1.net.event;

/**
 * Posted after a registration: LoginActivity logs in with this name and password.
 */
public class EventRegister {
    private final String name;
    private final String password;

    public EventRegister(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
