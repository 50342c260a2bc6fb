// Stand-in for the host studio's empty port meta data: it describes no attributes.
package com.solrevex.operator.ports.metadata;

/**
 * Meta data that knows nothing about the data it stands for.
 */
public class DummyMetaData {
}
