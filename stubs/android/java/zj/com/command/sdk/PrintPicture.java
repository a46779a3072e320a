// Stand-in for the Bluetooth thermal printer SDK's PrintPicture class (the vendor SDK is not
// served by any registry): turns a bitmap into an ESC/POS raster image.
package zj.com.command.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PrintPicture {

	/**
	 * Escala o bitmap para a largura do papel (múltipla de 8 pontos), converte em preto e branco
	 * pelo brilho e devolve GS v 0 com os dados em modo raster.
	 */
	public static byte[] POS_PrintBMP(Bitmap imagem, int larguraPapel, int modo) {
		int largura = (larguraPapel + 7) / 8 * 8;
		int altura = Math.max(1, imagem.getHeight() * largura / imagem.getWidth());
		Bitmap escalada = Bitmap.createScaledBitmap(imagem, largura, altura, true);
		int bytesLinha = largura / 8;
		byte[] saida = new byte[8 + bytesLinha * altura];
		saida[0] = 0x1D;
		saida[1] = 0x76;
		saida[2] = 0x30;
		saida[3] = (byte) modo;
		saida[4] = (byte) (bytesLinha & 0xFF);
		saida[5] = (byte) (bytesLinha >> 8);
		saida[6] = (byte) (altura & 0xFF);
		saida[7] = (byte) (altura >> 8);
		for (int y = 0; y < altura; y++) {
			for (int x = 0; x < largura; x++) {
				int cor = escalada.getPixel(x, y);
				int brilho = (Color.red(cor) * 30 + Color.green(cor) * 59 + Color.blue(cor) * 11) / 100;
				if (Color.alpha(cor) > 127 && brilho < 128) {
					saida[8 + y * bytesLinha + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return saida;
	}
}
