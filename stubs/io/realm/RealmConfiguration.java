package io.realm;

/** Stand-in for Realm's configuration (not served): only the store's name, which is its file name. */
public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder name(String name) {
            // Null or empty passes here; Realm throws IllegalArgumentException.
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
