package com.zentezo.yellowpage.g;

public class CatalogLoader {
}
