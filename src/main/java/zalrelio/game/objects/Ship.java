/*
 * Holds one triangle's three corners and texture, and adds that triangle to any Object3D passed
 * in.
 */
package zalrelio.game.objects;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureInfo;

class Ship {
	SimpleVector first;
	SimpleVector second;
	SimpleVector third;
	TextureInfo texture;

	public Ship(SimpleVector first, SimpleVector second, SimpleVector third,
			TextureInfo texture) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.texture = texture;
	}

	public void addTriangle(Object3D object) {
		object.addTriangle(first, second, third, texture);
	}
}
