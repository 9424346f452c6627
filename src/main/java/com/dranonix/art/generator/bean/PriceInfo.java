/*
 * Public-field holder for the prices of credit packs, monthly and yearly plans and profile cards.
 * Each price is a SubPrice whose intPrice is returned as stored, and a SubInfo's getTextByLanguage
 * returns its text unchanged.
 */
package com.dranonix.art.generator.bean;

public class PriceInfo {


	public SubPrice credits1500Price;


	public SubPrice credits3000Price;


	public SubPrice credits300Price;


	public SubPrice monthlyPrice;


	public SubInfo subInfo;


	public SubPrice timesProfileCard1Price;

	public SubPrice timesProfileCard5Price;

	public SubPrice yearlyPrice;

	public SubPrice yearly30OFFPrice;

	public static class SubInfo {

		public String text;

		public String getTextByLanguage() {
			return text;
		}
	}


	public static class SubPrice {

		public int intPrice;

		public int getIntPrice() {
			return intPrice;
		}
	}

}
