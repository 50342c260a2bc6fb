// Stand-in for the host studio's meta data provider that always hands out the meta data it was given.
// Nothing here reads the meta data back, so it is not kept.
package com.solrevex.parameter;

import com.solrevex.operator.ports.metadata.DummyMetaData;

/**
 * Provides the fixed meta data given at construction.
 */
public class StaticMetaDataProvider {

	public StaticMetaDataProvider(DummyMetaData metaData) {
		// the stand-in's callers never ask for the meta data
	}
}
