package id.co.pelsavio.brispot.model;

public class CrossSellProduct {
}
