/*
 * Stateless implementation of the empty config interface; it holds no fields.
 */
package uk.co.braratra.commons.module.adswizz;

public class SCMAdsWizzConfigImpl implements SCMAdsWizzConfig {

//	Lifecycle

    public SCMAdsWizzConfigImpl() {
    }
}
