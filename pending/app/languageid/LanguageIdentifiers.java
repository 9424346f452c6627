/*
 * Builds a LanguageIdentifier by getting the registered factory from the shared MlKitContext and
 * passing it the default options.
 */
package app.languageid;

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class LanguageIdentifiers {
    /**
     * Create a new instance.
     */
    public static LanguageIdentifier create() {

        return MlKitContext.getInstance().get(LanguageIdentifierImpl.Factory.class).create(LanguageIdentifierOptions.DEFAULT_OPTIONS);
    }
}
