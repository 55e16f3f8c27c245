[{"data": "New episode of Bab Al Hara Go8\nحلقة جديدة من باب الحارة Go9\nNew episode of The Long Road Go10"}]
