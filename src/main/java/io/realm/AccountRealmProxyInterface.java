/*
 * Declares getter and setter pairs for eight account fields: id, isDefault, username, password,
 * childCode, userId, sex and age. Each realmGet$ method has a matching realmSet$ that takes the
 * same type. Sex and age are strings, and isDefault is a boolean.
 */
package io.realm;

public interface AccountRealmProxyInterface {
    public String realmGet$id();
    public boolean realmGet$isDefault();
    public String realmGet$username();
    public String realmGet$password();
    public String realmGet$childCode();
    public String realmGet$userId();
    public String realmGet$sex();
    public String realmGet$age();
    public void realmSet$id(String value);
    public void realmSet$isDefault(boolean value);
    public void realmSet$username(String value);
    public void realmSet$password(String value);
    public void realmSet$childCode(String value);
    public void realmSet$userId(String value);
    public void realmSet$sex(String value);
    public void realmSet$age(String value);
}
