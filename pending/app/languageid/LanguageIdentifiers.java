package app.languageid;

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;

import mlkit.ComponentRegistry;

public class LanguageIdentifiers {
    /**
     * Create a new instance.
     */
    public static LanguageIdentifier create() {

        // Always uses DEFAULT_OPTIONS; the identifier closes itself on ON_DESTROY when registered
        // as an observer.
        return ComponentRegistry.getInstance().get(LanguageIdentifierImpl.a_2.class).a(LanguageIdentifierOptions.DEFAULT_OPTIONS);
    }
}
