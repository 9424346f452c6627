/*
 * Defines a tree of ASN.1 object identifiers under one root, each made by appending arcs to a
 * parent with branch. Interface fields are implicitly public static final, so these are shared
 * constants; indentation mirrors nesting.
 */
package oids;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An interface for storing defined object identifiers.
 */
public interface ObjectIdentifiers
{
	/**
	 * Every other identifier here descends from this root, so changing it changes all of them.
	 */
	ASN1ObjectIdentifier oidRoot = new ASN1ObjectIdentifier("1.3.36.3");
	ASN1ObjectIdentifier oidTwoOne = oidRoot.branch("2.1");
	ASN1ObjectIdentifier oidTwoTwo = oidRoot.branch("2.2");
	ASN1ObjectIdentifier oidTwoThree = oidRoot.branch("2.3");
	ASN1ObjectIdentifier oidThreeOne = oidRoot.branch("3.1");
		ASN1ObjectIdentifier oidThreeOneTwo = oidThreeOne.branch("2");
		ASN1ObjectIdentifier oidThreeOneThree = oidThreeOne.branch("3");
		ASN1ObjectIdentifier oidThreeOneFour = oidThreeOne.branch("4");
	ASN1ObjectIdentifier oidThreeTwo = oidRoot.branch("3.2");
		ASN1ObjectIdentifier oidThreeTwoOne = oidThreeTwo.branch("1");
		ASN1ObjectIdentifier oidThreeTwoTwo = oidThreeTwo.branch("2");
	/**
	 * Built from the root with a three-arc suffix, giving 1.3.36.3.3.2.8, which sits under
	 * oidThreeTwo without being derived from that field.
	 */
	ASN1ObjectIdentifier oidThreeTwoEight = oidRoot.branch("3.2.8");
		ASN1ObjectIdentifier oidThreeTwoEightOne = oidThreeTwoEight.branch("1");
			ASN1ObjectIdentifier oidThreeTwoEightOneOne = oidThreeTwoEightOne.branch("1");
				ASN1ObjectIdentifier oidEntry1 = oidThreeTwoEightOneOne.branch("1");
				ASN1ObjectIdentifier oidEntry2 = oidThreeTwoEightOneOne.branch("2");
				ASN1ObjectIdentifier oidEntry3 = oidThreeTwoEightOneOne.branch("3");
				ASN1ObjectIdentifier oidEntry4 = oidThreeTwoEightOneOne.branch("4");
				ASN1ObjectIdentifier oidEntry5 = oidThreeTwoEightOneOne.branch("5");
				ASN1ObjectIdentifier oidEntry6 = oidThreeTwoEightOneOne.branch("6");
				ASN1ObjectIdentifier oidEntry7 = oidThreeTwoEightOneOne.branch("7");
				ASN1ObjectIdentifier oidEntry8 = oidThreeTwoEightOneOne.branch("8");
				ASN1ObjectIdentifier oidEntry9 = oidThreeTwoEightOneOne.branch("9");
				ASN1ObjectIdentifier oidEntry10 = oidThreeTwoEightOneOne.branch("10");
				ASN1ObjectIdentifier oidEntry11 = oidThreeTwoEightOneOne.branch("11");
				ASN1ObjectIdentifier oidEntry12 = oidThreeTwoEightOneOne.branch("12");
				ASN1ObjectIdentifier oidEntry13 = oidThreeTwoEightOneOne.branch("13");
				ASN1ObjectIdentifier oidEntry14 = oidThreeTwoEightOneOne.branch("14");

}
